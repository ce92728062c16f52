package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals cannot be removed from the members of a context (they are still members of a child).
 */
public class InvalidMemberRemovalException extends InvalidMemberException {

	private static final long serialVersionUID = 1L;

	public InvalidMemberRemovalException(final Set<Principal> invalidMembers, final String message) {
		super(invalidMembers, message);
	}
}
