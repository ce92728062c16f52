package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the default read permission on the object acted on.
 */
public class DefaultReadPermissionRequiredAccessDeniedException extends DefaultPermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultReadPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
