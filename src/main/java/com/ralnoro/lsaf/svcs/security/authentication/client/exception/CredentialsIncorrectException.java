package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the password is incorrect.
 */
public class CredentialsIncorrectException extends CredentialsException {

	private static final long serialVersionUID = 1L;

	public CredentialsIncorrectException(final String message) {
		super(message);
	}
}
