package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;

/**
 * Reference object for a {@link Role}: a named role defined in a context.
 */
public class RoleDescriptor extends AbstractRevisionable {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:role";

	/** The context (organization, project...) the role is defined in */
	private ObjectIdentity context;

	private String name;

	private String description;

	public RoleDescriptor() {
		super(OBJECT_TYPE);
	}

	public RoleDescriptor(ObjectIdentity context, String name) {
		this();
		this.context = context;
		this.name = name;
	}

	public RoleDescriptor(ObjectIdentity context, String name, String description) {
		this(context, name);
		this.description = description;
	}

	/**
	 * Copy constructor; the context is shared.
	 */
	public RoleDescriptor(RoleDescriptor roleDescriptor) {
		super(OBJECT_TYPE, roleDescriptor.getId());
		setRevision(roleDescriptor.getRevision());
		this.context = roleDescriptor.getContext();
		this.name = roleDescriptor.getName();
		this.description = roleDescriptor.getDescription();
	}

	public ObjectIdentity getContext() {
		return context;
	}

	public void setContext(ObjectIdentity context) {
		this.context = context;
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
	 * Roles are equal when their identifiers are equal; a {@link Role} equals its descriptor.
	 */
	@Override
	public int hashCode() {
		return 31 + ((getId() == null) ? 0 : getId().hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RoleDescriptor))
			return false;
		RoleDescriptor other = (RoleDescriptor) obj;
		return getId() == null ? other.getId() == null : getId().equals(other.getId());
	}

	@Override
	public String toString() {
		return "RoleDescriptor [context=" + context + ", name=" + name + ", id=" + getId() + "]";
	}
}
