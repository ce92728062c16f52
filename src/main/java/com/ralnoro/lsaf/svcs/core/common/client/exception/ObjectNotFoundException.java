package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Thrown when a requested object does not exist.
 */
public class ObjectNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(final String message) {
		super(message);
	}

	public ObjectNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
