package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when the current user lacks a default permission (the permission given to new children) on the object acted on.
 */
public class DefaultPermissionRequiredAccessDeniedException extends PermissionRequiredAccessDeniedException {

	private static final long serialVersionUID = 1L;

	public DefaultPermissionRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
