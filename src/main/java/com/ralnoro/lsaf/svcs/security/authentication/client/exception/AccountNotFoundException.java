package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because no account has the user id given.
 */
public class AccountNotFoundException extends AccountException {

	private static final long serialVersionUID = 1L;

	public AccountNotFoundException(final String message) {
		super(message);
	}
}
