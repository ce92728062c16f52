package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;

/**
 * Thrown when a group cannot be created because its context already holds a group of that name.
 */
public class GroupExistsException extends GroupException {

	private static final long serialVersionUID = 1L;

	private final GroupContext context;

	private final String name;

	public GroupExistsException(final GroupContext context, final String name, final String message) {
		super(message);
		this.context = context;
		this.name = name;
	}

	public GroupContext getContext() {
		return context;
	}

	public String getName() {
		return name;
	}
}
