package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;

/**
 * A group of users and groups, defined in a context.
 */
public class GroupDescriptor extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = 1741052911011331659L;

	private final ObjectIdentity context;
	private final String name;
	private final String description;

	/**
	 * @param id the group identifier.
	 * @param context the context the group is defined in.
	 * @param name the group name, unique in its context.
	 * @param description the group description.
	 */
	public GroupDescriptor(String id, ObjectIdentity context, String name, String description) {
		super(TypeConstants.TYPE_GROUP, id);
		this.context = context;
		this.name = name;
		this.description = description;
	}

	public ObjectIdentity getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A group is named in ACLs and memberships by its identifier.
	 */
	public String getPrincipalId() {
		return getId();
	}

	public String getPrincipalName() {
		return name;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + getId() + ", context=" + context + ", name=" + name + "]";
	}
}
