package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link Role} is an extended version of {@link RoleDescriptor}, which also contains set of {@link Privilege Privileges} relative to
 * given context.
 *
 */
public class Role extends RoleDescriptor implements Subscribable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Role privileges
	 */
	private Set<Privilege> privileges = new HashSet<Privilege>();

	/**
	 * Default constructor.
	 */
	public Role() {
		super();
	}

	public Role(ObjectIdentity context, String name) {
		super(context, name);
	}

	public Role(ObjectIdentity context, String name, String description) {
		super(context, name, description);
	}

	/**
	 * Create role based from objects that are needed to identify Role.
	 * 
	 * @param context
	 *            is context of the {@link Role}
	 * @param name
	 *            of the role
	 * @param description
	 *            of the role
	 * @param privileges
	 *            set of {@link Privilege privileges} that should be put into
	 *            role
	 */
	public Role(ObjectIdentity context, String name, String description, Set<Privilege> privileges) {
		super(context, name, description);
		// A null set leaves the role with an empty privilege set.
		if (privileges != null) {
			this.privileges.addAll(privileges);
		}
	}

	public Role(Role role){
		super(role);
		// The source's privileges are copied into this role's own set, so the two do not share it.
		if (role != null && role.privileges != null){
			privileges.addAll(role.privileges);
		}
	}

	/**
	 * Get the list of {@link Privilege privileges} defined on this role.
	 * 
	 * @return set of {@link Privilege privileges} defined on this role
	 */
	public Set<Privilege> getPrivileges() {
		// Returns the live set, so caller changes alter this role directly.
		return privileges;
	}

	/**
	 * Set new list of privileges into this role replacing the previous one.
	 * 
	 * @param privileges
	 *            set of {@link Privilege privileges} that will replace old
	 *            values
	 */
	public void setPrivileges(Set<Privilege> privileges) {
		// Keeps the caller's set itself, so later changes on either side are shared.
		this.privileges = privileges;
	}

	/**
	 * Add more {@link Privilege privileges} to this role.
	 * 
	 * @param privileges
	 *            set of {@link Privilege privileges} that will be added to the
	 *            role
	 */
	public void addPrivileges(Set<Privilege> privileges) {
		// The argument must not be null; privileges already present are ignored.
		for (Privilege p : privileges) {
			this.privileges.add(p);
		}
	}

	/**
	 * Remove {@link Privilege privileges} from this role.
	 * 
	 * @param privileges
	 *            set of {@link Privilege privileges} that will be removed from
	 *            the role
	 */
	public void removePrivileges(Set<Privilege> privileges) {
		for (Privilege p : privileges) {
			this.privileges.remove(p);
		}
	}

	/**
	 * @return a descriptor of this role (without its privileges)
	 */
	/**
	 * @return a copy of this role with its own privilege set
	 */
	@Override
	public Role clone() throws CloneNotSupportedException {
		Role r = (Role) super.clone();
		if (privileges != null) {
			r.privileges = new HashSet<Privilege>(privileges);
		}
		return r;
	}

	public RoleDescriptor toDescriptor() {
		return new RoleDescriptor(this);
	}

	@Override
	public int hashCode() {
		// Privileges are left out of the hash, matching equals, which ignores them too.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Another class is refused only when it is not a Role. Any Role instance is passed to
		// RoleDescriptor.equals, so privileges never affect equality.
		if (getClass() != obj.getClass() && !(obj instanceof Role))
			return false;
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "Role [id=" + getId() + ", context=" + getContext() + ", name=" + getName() + "]";
	}

}
