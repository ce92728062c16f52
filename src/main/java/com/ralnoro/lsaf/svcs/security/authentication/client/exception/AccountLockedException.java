package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the account is locked.
 */
public class AccountLockedException extends AccountException {

	private static final long serialVersionUID = 1L;

	public AccountLockedException(final String message) {
		super(message);
	}
}
