package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import java.util.Objects;
import java.util.Set;

/**
 * A role as assigned to a context: where it is defined, where it is assigned and the privileges it grants.
 */
public class RoleDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 4021374908227793052L;

	private final ObjectIdentity definedContext;
	private final ObjectIdentity assignedContext;
	private String name;
	private String description;
	private final Set<ScopedPrivilege> privileges;

	/**
	 * @param id the identifier of the role assignment.
	 * @param definedContext the context the role is defined in.
	 * @param assignedContext the context the role is assigned to; a context below the defining one inherits it.
	 * @param name the role name.
	 * @param description the role description.
	 * @param privileges the privileges the role grants.
	 */
	public RoleDescriptor(String id, ObjectIdentity definedContext, ObjectIdentity assignedContext, String name, String description,
			Set<ScopedPrivilege> privileges) {
		super(TypeConstants.TYPE_ROLE, id);
		this.definedContext = definedContext;
		this.assignedContext = assignedContext;
		this.name = name;
		this.description = description;
		this.privileges = privileges;
	}

	public ObjectIdentity getDefinedContext() {
		return definedContext;
	}

	public ObjectIdentity getAssignedContext() {
		return assignedContext;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return true if the role is assigned to a context other than the one it is defined in, that is, the
	 *         assigned context inherits it.
	 */
	public boolean isInherited() {
		return !Objects.equals(definedContext, assignedContext);
	}

	public Set<ScopedPrivilege> getPrivileges() {
		return privileges;
	}

	@Override
	public String toString() {
		return "RoleDescriptor [id=" + getId() + ", definedContext=" + definedContext + ", assignedContext=" + assignedContext + ", name=" + name + "]";
	}
}
