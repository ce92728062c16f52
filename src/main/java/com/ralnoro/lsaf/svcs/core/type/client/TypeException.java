package com.ralnoro.lsaf.svcs.core.type.client;

/**
 * Thrown when a property of a typed object cannot be read; unchecked, as its throwers declare
 * nothing.
 */
public class TypeException extends com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public TypeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
