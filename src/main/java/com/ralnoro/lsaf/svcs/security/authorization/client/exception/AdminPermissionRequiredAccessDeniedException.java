package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the admin permission on the object acted on.
 */
public class AdminPermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public AdminPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
