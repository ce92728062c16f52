package com.ralnoro.hls.security.membership.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when principals are not members of a context.
 */
public class MemberNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> members;

	public MemberNotFoundException(Set<Principal> members, String message) {
		super(message);
		this.members = members;
	}

	/**
	 * The principals that were not found as members.
	 */
	public Set<Principal> getMembers() {
		return members;
	}
}
