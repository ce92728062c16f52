package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals to remove are not members of the context.
 */
public class MemberNotFoundException extends MembershipException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> nonMembers;

	public MemberNotFoundException(final Set<Principal> nonMembers, final String message) {
		super(message);
		this.nonMembers = nonMembers;
	}

	public Set<Principal> getNonMembers() {
		return nonMembers;
	}
}
