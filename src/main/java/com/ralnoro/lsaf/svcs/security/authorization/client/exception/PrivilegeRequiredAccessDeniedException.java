package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Thrown when the current user does not hold the privilege an action requires.
 */
public class PrivilegeRequiredAccessDeniedException extends AccessDeniedException {

	private static final long serialVersionUID = 1L;

	private final Privilege privilege;

	public PrivilegeRequiredAccessDeniedException(final Privilege privilege, final String message) {
		super(message);
		this.privilege = privilege;
	}

	/**
	 * @return the privilege that is required
	 */
	public Privilege getPrivilege() {
		return privilege;
	}
}
