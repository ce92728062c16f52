package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals cannot be added to or removed from the members of a context.
 */
public abstract class InvalidMemberException extends MembershipException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> invalidMembers;

	public InvalidMemberException(final Set<Principal> invalidMembers, final String message) {
		super(message);
		this.invalidMembers = invalidMembers;
	}

	public Set<Principal> getInvalidMembers() {
		return invalidMembers;
	}
}
