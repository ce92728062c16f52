package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Base of the authentication failures caused by the state of the account.
 */
public abstract class AccountException extends AuthenticationException {

	private static final long serialVersionUID = 1L;

	public AccountException(final String message) {
		super(message);
	}
}
