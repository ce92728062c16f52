package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception raised when a group cannot be found in the SAS Metadata Repository.
 */
public class MetadataGroupNotFoundException extends MetadataUserException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends MetadataUserException, so catching that base also catches missing-group failures.
	 */
	public MetadataGroupNotFoundException(String message) {
		super(message);
	}

	public MetadataGroupNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
