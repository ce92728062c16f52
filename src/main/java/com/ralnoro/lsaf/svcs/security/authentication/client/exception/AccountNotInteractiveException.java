package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Thrown when authentication fails because the account may not log on interactively.
 */
public class AccountNotInteractiveException extends AccountException {

	private static final long serialVersionUID = 1L;

	public AccountNotInteractiveException(final String message) {
		super(message);
	}
}
