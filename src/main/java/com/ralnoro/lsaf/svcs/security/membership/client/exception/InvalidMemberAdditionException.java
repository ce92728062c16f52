package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals cannot be added to the members of a context (they are not members of its parent).
 */
public class InvalidMemberAdditionException extends InvalidMemberException {

	private static final long serialVersionUID = 1L;

	public InvalidMemberAdditionException(final Set<Principal> invalidMembers, final String message) {
		super(invalidMembers, message);
	}
}
