/*
 * A not-found exception that keeps the identifier that matched no group, so handlers can read it
 * back through getIdentifier instead of parsing the message.
 */
package com.ralnoro.lsaf.svcs.security.group.client.exception;

/**
 * Thrown when no group has the requested identifier.
 */
public class GroupIdentifierNotFoundException extends GroupNotFoundException {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public GroupIdentifierNotFoundException(final String identifier, final String message) {
		super(message);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
