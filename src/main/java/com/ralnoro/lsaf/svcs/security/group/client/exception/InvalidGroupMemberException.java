/*
 * Reports principals refused as group members; GroupServiceImpl's doCheckMembership gathers every
 * failing principal before throwing, so all appear together.
 */
package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Thrown when principals cannot be members of a group.
 */
public class InvalidGroupMemberException extends GroupException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> invalidMembers;

	public InvalidGroupMemberException(final Set<Principal> invalidMembers, final String message) {
		super(message);
		this.invalidMembers = invalidMembers;
	}

	/**
	 * Returns the very set given to the constructor, not a copy.
	 */
	public Set<Principal> getInvalidMembers() {
		return invalidMembers;
	}
}
