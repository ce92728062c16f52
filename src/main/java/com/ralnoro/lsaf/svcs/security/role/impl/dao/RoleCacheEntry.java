package com.ralnoro.lsaf.svcs.security.role.impl.dao;

import java.io.Serializable;

import com.ralnoro.lsaf.svcs.security.role.client.Role;

/**
 * A cached role with the keys the cache is searched by: its identifier, the identifier of its context and its
 * name.
 */
public class RoleCacheEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Role role;
	private final String identifier;
	private final String contextIdentifier;
	private final String name;

	public RoleCacheEntry(Role role) {
		this.role = role;
		this.identifier = role.getIdentifier();
		this.contextIdentifier = (role.getContext() == null) ? null : role.getContext().getIdentifier();
		this.name = role.getName();
	}

	public Role getRole() {
		return role;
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
