package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the account has expired.
 */
public class AccountExpiredException extends AccountException {

	private static final long serialVersionUID = 1L;

	public AccountExpiredException(final String message) {
		super(message);
	}
}
