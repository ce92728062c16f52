package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * Thrown when an object cannot be created because it already exists.
 */
public class ObjectExistsException extends com.ralnoro.lsaf.svcs.core.common.client.exception.ObjectExistsException {

	private static final long serialVersionUID = 1L;

	public ObjectExistsException(final String message) {
		super(message);
	}

	public ObjectExistsException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
