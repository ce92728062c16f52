package com.ralnoro.lsaf.svcs.security.group.client.exception;

/**
 * Thrown when no group has the requested name.
 */
public class GroupNameNotFoundException extends GroupNotFoundException {

	private static final long serialVersionUID = 1L;

	private final String name;

	public GroupNameNotFoundException(final String name, final String message) {
		super(message);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
