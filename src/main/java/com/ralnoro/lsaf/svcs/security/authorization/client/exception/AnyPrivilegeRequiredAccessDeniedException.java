package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.List;

/**
 * Thrown when the current user holds none of the privileges of which an action requires one.
 */
public class AnyPrivilegeRequiredAccessDeniedException extends AccessDeniedException {

	private static final long serialVersionUID = 1L;

	private final List<Privilege> privileges;

	public AnyPrivilegeRequiredAccessDeniedException(final List<Privilege> privileges, final String message) {
		super(message);
		this.privileges = privileges;
	}

	/**
	 * @return the privileges of which one is required
	 */
	public List<Privilege> getPrivileges() {
		return privileges;
	}
}
