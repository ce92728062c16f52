package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the account is deactivated.
 */
public class AccountDeactivatedException extends AccountException {

	private static final long serialVersionUID = 1L;

	public AccountDeactivatedException(final String message) {
		super(message);
	}
}
