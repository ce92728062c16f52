package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when authentication fails for a reason not covered by the other exceptions.
 */
public class UnknownAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public UnknownAuthenticationException(String message) {
		super(message);
	}
}
