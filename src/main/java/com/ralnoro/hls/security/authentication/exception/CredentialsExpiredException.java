package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when the password has expired.
 */
public class CredentialsExpiredException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public CredentialsExpiredException(String message) {
		super(message);
	}
}
