package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when the account is locked.
 */
public class AccountLockedException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AccountLockedException(String message) {
		super(message);
	}
}
