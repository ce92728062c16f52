package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when no account exists for the user.
 */
public class AccountNotFoundException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AccountNotFoundException(String message) {
		super(message);
	}
}
