package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when the credentials are incorrect.
 */
public class CredentialsIncorrectException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public CredentialsIncorrectException(String message) {
		super(message);
	}
}
