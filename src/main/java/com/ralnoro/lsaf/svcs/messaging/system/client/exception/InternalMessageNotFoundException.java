/*
 * Exception carrying the identifier that matched no internal message, beside the text passed to
 * the superclass. The identifier is final, so it is fixed at construction, null included.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client.exception;

/**
 * Thrown when no internal message has the requested identifier.
 */
public class InternalMessageNotFoundException extends InternalMessageException {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public InternalMessageNotFoundException(final String identifier, final String message) {
		super(message);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
