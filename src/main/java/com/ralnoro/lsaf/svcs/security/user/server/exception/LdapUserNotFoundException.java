package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a user cannot be found in the LDAP User Repository.
 */
public class LdapUserNotFoundException extends LdapUserException {

	private static final long serialVersionUID = 1L;

	public LdapUserNotFoundException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause so its stack trace is not lost.
	 */
	public LdapUserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
