package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when the external authenticator does not know the user.
 */
public class ExternalAuthenticationAccountNotFoundException extends ExternalAuthenticationException {

	private static final long serialVersionUID = 1L;

	public ExternalAuthenticationAccountNotFoundException(final String message) {
		super(message);
	}
}
