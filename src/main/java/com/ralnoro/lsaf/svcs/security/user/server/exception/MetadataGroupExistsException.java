package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a group already exists with the same name
 */
public class MetadataGroupExistsException extends MetadataUserException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends MetadataUserException, so catching that base also catches duplicate-group failures.
	 */
	public MetadataGroupExistsException(String message) {
		super(message);
	}

	public MetadataGroupExistsException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
