package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the credentials given are not valid.
 */
public class CredentialsInvalidException extends CredentialsException {

	private static final long serialVersionUID = 1L;

	public CredentialsInvalidException(final String message) {
		super(message);
	}
}
