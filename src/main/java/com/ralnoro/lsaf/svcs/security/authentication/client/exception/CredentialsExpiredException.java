package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the password has expired.
 */
public class CredentialsExpiredException extends CredentialsException {

	private static final long serialVersionUID = 1L;

	public CredentialsExpiredException(final String message) {
		super(message);
	}
}
