package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

/**
 * Thrown when an action is allowed only while the system is in administrative mode.
 */
public class AdministrativeModeRequiredAccessDeniedException extends AccessDeniedException {

	private static final long serialVersionUID = 1L;

	public AdministrativeModeRequiredAccessDeniedException(final String message) {
		super(message);
	}
}
