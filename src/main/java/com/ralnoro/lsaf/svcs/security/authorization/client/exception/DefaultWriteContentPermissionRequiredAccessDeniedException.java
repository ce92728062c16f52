package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the default write content permission on the object acted on.
 */
public class DefaultWriteContentPermissionRequiredAccessDeniedException extends DefaultPermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultWriteContentPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
