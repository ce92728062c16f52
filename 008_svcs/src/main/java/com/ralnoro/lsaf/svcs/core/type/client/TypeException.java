package com.ralnoro.lsaf.svcs.core.type.client;

/**
 * Thrown when a property of a typed object cannot be read; the older name of
 * {@link com.ralnoro.lsaf.svcs.core.type.client.exception.TypeException} that carries the cause.
 */
public class TypeException extends com.ralnoro.lsaf.svcs.core.type.client.exception.TypeException {

	private static final long serialVersionUID = 1L;

	public TypeException(final String message, final Throwable cause) {
		super(message);
		initCause(cause);
	}
}
