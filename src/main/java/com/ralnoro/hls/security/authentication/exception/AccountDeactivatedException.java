package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when the account is deactivated.
 */
public class AccountDeactivatedException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AccountDeactivatedException(String message) {
		super(message);
	}
}
