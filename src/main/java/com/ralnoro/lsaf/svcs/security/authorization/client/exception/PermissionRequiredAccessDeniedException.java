package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks a permission on the object acted on.
 */
public class PermissionRequiredAccessDeniedException extends AccessDeniedException {

	private static final long serialVersionUID = 1L;

	public PermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}

	public PermissionRequiredAccessDeniedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
