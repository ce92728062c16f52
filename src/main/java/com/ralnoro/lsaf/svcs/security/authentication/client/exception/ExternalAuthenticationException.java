package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Base of the failures of an external authenticator.
 */
public abstract class ExternalAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public ExternalAuthenticationException(final String message) {
		super(message);
	}
}
