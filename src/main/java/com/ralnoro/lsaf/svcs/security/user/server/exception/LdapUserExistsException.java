package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a user already exists with the same ID in the LDAP User Repository.
 */
public class LdapUserExistsException extends LdapUserException {

	private static final long serialVersionUID = 1L;

	public LdapUserExistsException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause so its stack trace is not lost.
	 */
	public LdapUserExistsException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
