package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a user already exists with the same name
 */
public class MetadataUserExistsException extends MetadataUserException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends MetadataUserException, so catching that base also catches duplicate-user failures.
	 */
	public MetadataUserExistsException(String message) {
		super(message);
	}

	public MetadataUserExistsException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
