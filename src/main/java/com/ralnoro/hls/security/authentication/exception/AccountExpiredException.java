package com.ralnoro.hls.security.authentication.exception;

/**
 * Thrown when the account has expired.
 */
public class AccountExpiredException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AccountExpiredException(String message) {
		super(message);
	}
}
