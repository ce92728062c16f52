package com.ralnoro.lsaf.svcs.security.membership.client.exception;

/**
 * Thrown when a requested membership does not exist.
 */
public abstract class MembershipNotFoundException extends MembershipException {

	private static final long serialVersionUID = 1L;

	public MembershipNotFoundException(final String message) {
		super(message);
	}
}
