/*
 * Checked role exception that carries the set of principals rejected as role members, so a caller
 * can report which ones failed.
 */
package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

public class InvalidRoleMemberException extends RoleException {

	private static final long serialVersionUID = -6257960989958960074L;

	private final Set<Principal> invalidMembers;

	public InvalidRoleMemberException(Set<Principal> invalidMembers, String message) {
		super(message);
		// The set reference is stored as passed, and the getter returns that same reference.
		this.invalidMembers = invalidMembers;
	}

	/**
	 * @return the invalidMembers
	 */
	public Set<Principal> getInvalidMembers() {
		return invalidMembers;
	}

}
