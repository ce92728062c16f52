/*
 * Role descriptor with a fixed revision number and a replaceable set of member principals added.
 * Equality and hashing defer entirely to the parent class, so revision and members play no part in
 * either.
 */
package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;

import java.util.Set;

public class Role extends RoleDescriptor {

	private static final long serialVersionUID = -3977103711313177658L;

	private final long revision;
	
	private Set<Principal> members;

	public Role(String id, ObjectIdentity definedContext, ObjectIdentity assignedContext, String name, String description, long revision,
			Set<ScopedPrivilege> privileges, Set<Principal> members) {
		super(id, definedContext, assignedContext, name, description, privileges);
		this.revision = revision;
		// members is the only field with a setter, while revision cannot change after
		// construction.
		this.members = members;
	}

	public long getRevision() {
		return revision;
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(Set<Principal> members) {
		this.members = members;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Prints counts rather than contents for privileges and members, and throws
		// NullPointerException if members is null.
		return "Role [definedContext=" + getDefinedContext() + ", assignedContext=" + getAssignedContext() + ", name=" + getName() + ", getId()=" + getId() + ", privileges=" + getPrivileges().size() + ", members=" + members.size() + "]";
	}

}
