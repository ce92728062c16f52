/*
 * Checked membership failure that carries the principals found to be in the context already, so
 * the caller can report exactly which ones.
 */
package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals to add are already members of the context.
 */
public class MemberExistsException extends MembershipException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> existingMembers;

	public MemberExistsException(final Set<Principal> existingMembers, final String message) {
		super(message);
		// The set is kept as passed, not copied or checked for null, so later changes to it show
		// through the getter.
		this.existingMembers = existingMembers;
	}

	public Set<Principal> getExistingMembers() {
		return existingMembers;
	}
}
