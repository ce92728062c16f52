package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the default delete permission on the object acted on.
 */
public class DefaultDeletePermissionRequiredAccessDeniedException extends DefaultPermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultDeletePermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
