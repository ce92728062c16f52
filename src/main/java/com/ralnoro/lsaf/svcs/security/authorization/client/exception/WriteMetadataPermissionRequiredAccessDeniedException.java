package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the write metadata permission on the object acted on.
 */
public class WriteMetadataPermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public WriteMetadataPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
