package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a user cannot be found in the SAS Metadata Repository.
 */
public class MetadataUserNotFoundException extends MetadataUserException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends MetadataUserException, so catching that base also catches missing-user failures.
	 */
	public MetadataUserNotFoundException(String message) {
		super(message);
	}

	public MetadataUserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
