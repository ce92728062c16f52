package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Thrown when a privilege cannot be given to a role.
 */
public abstract class InvalidRolePrivilegeException extends RoleException {

	private static final long serialVersionUID = 1L;

	public InvalidRolePrivilegeException(final String errorCode, final String message, final String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}
}
