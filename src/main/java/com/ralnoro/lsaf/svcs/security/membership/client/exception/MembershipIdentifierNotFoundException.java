/*
 * Membership lookup failure that also records the context identifier that had no membership, so
 * handlers can read it back instead of parsing the message.
 */
package com.ralnoro.lsaf.svcs.security.membership.client.exception;

/**
 * Thrown when no membership exists for the context identifier.
 */
public class MembershipIdentifierNotFoundException extends MembershipNotFoundException {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public MembershipIdentifierNotFoundException(final String identifier, final String message) {
		super(message);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
