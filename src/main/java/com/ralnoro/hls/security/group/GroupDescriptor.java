/*
 * Immutable identity of a group, and also a Principal, so a group can itself be a member of
 * another group. Group extends it with members, and GroupHelper builds both from client
 * descriptors.
 */
package com.ralnoro.hls.security.group;

import com.ralnoro.hls.common.AbstractIdentifiable;
import com.ralnoro.hls.security.principal.Principal;

/**
 * Identifies a group: identifier, name, description, principal and the context it is defined in.
 */
public class GroupDescriptor extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the superclass as the object type of every descriptor, so every group shares this
	 * type.
	 */
	public static final String OBJECT_TYPE = "sas:group";

	private final String name;
	private final String description;
	private final String principalId;
	private final String principalName;
	private final GroupContext groupContext;
	/**
	 * Revision of the group as given by the client descriptor; it is carried back when a Group is
	 * sent to updateGroup.
	 */
	private final long revision;

	public GroupDescriptor(String identifier, String name, String description, String principalId, String principalName,
			GroupContext groupContext, long revision) {
		super(OBJECT_TYPE, identifier);
		this.name = name;
		this.description = description;
		this.principalId = principalId;
		this.principalName = principalName;
		this.groupContext = groupContext;
		this.revision = revision;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getPrincipalId() {
		return principalId;
	}

	@Override
	public String getPrincipalName() {
		return principalName;
	}

	/**
	 * @return the context the group is defined in, or null
	 */
	public GroupContext getGroupContext() {
		return groupContext;
	}

	public long getRevision() {
		return revision;
	}

	@Override
	public String toString() {
		// Only the name and identifier are printed.
		return "GroupDescriptor [name=" + name + ", identifier=" + getIdentifier() + "]";
	}
}
