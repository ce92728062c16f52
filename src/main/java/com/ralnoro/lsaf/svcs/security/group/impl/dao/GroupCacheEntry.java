package com.ralnoro.lsaf.svcs.security.group.impl.dao;

import java.io.Serializable;

import com.ralnoro.lsaf.svcs.security.group.client.Group;

/**
 * A cached group with the keys the cache is searched by: its identifier, the identifier of its context and its
 * name.
 */
public class GroupCacheEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Group group;
	private final String identifier;
	private final String contextIdentifier;
	private final String name;

	public GroupCacheEntry(Group group) {
		this.group = group;
		this.identifier = group.getIdentifier();
		this.contextIdentifier = (group.getContext() == null) ? null : group.getContext().getIdentifier();
		this.name = group.getName();
	}

	public Group getGroup() {
		return group;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getContextIdentifier() {
		return contextIdentifier;
	}

	public String getName() {
		return name;
	}
}
