package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks the default write metadata permission on the object acted on.
 */
public class DefaultWriteMetadataPermissionRequiredAccessDeniedException extends DefaultPermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultWriteMetadataPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
