package com.ralnoro.lsaf.svcs.security.group.client.exception;

/**
 * Thrown when a requested group does not exist.
 */
public abstract class GroupNotFoundException extends GroupException {

	private static final long serialVersionUID = 1L;

	public GroupNotFoundException(final String message) {
		super(message);
	}
}
