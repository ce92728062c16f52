package com.ralnoro.hls.security.role.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when principals assigned to a role are not members of the role context.
 */
public class InvalidRoleMemberException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> invalidMembers;

	public InvalidRoleMemberException(Set<Principal> invalidMembers, String message) {
		super(message);
		this.invalidMembers = invalidMembers;
	}

	public Set<Principal> getInvalidMembers() {
		return invalidMembers;
	}
}
