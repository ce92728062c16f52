package com.ralnoro.lsaf.svcs.security.user.server.exception;

/**
 * An exception occurring with SAS Metadata User Objects.
 */
public abstract class MetadataUserException extends MetadataRepositoryException {

	private static final long serialVersionUID = 1L;

	/**
	 * Abstract common base. Catch it to handle any user or group metadata failure.
	 */
	public MetadataUserException(String message) {
		super(message);
	}

	public MetadataUserException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
