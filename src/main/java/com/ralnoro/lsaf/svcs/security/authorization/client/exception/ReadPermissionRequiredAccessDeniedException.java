package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the read permission on the object acted on.
 */
public class ReadPermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public ReadPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
