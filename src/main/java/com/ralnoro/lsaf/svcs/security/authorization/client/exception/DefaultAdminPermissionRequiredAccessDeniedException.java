package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the default admin permission on the object acted on.
 */
public class DefaultAdminPermissionRequiredAccessDeniedException extends DefaultPermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultAdminPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
