package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the write content permission on the object acted on.
 */
public class WriteContentPermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public WriteContentPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
