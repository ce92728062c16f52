package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when the external authenticator rejects the password.
 */
public class ExternalAuthenticationCredentialsIncorrectException extends ExternalAuthenticationException {

	private static final long serialVersionUID = 1L;

	public ExternalAuthenticationCredentialsIncorrectException(final String message) {
		super(message);
	}
}
