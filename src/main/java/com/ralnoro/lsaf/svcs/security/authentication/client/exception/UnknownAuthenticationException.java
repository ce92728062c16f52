package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails for a reason that is not known.
 */
public class UnknownAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public UnknownAuthenticationException(final String message) {
		super(message);
	}
}
