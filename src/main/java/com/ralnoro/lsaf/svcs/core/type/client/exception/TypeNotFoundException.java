package com.ralnoro.lsaf.svcs.core.type.client.exception;

/**
 * Thrown when a requested type does not exist.
 */
public class TypeNotFoundException extends TypeException {

	private static final long serialVersionUID = 1L;

	public TypeNotFoundException(final String message) {
		super(message);
	}
}
