package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Thrown when a privilege cannot be given to a role; a kind of invalid role privilege assignment
 * that names no single privilege.
 */
public abstract class InvalidRolePrivilegeException extends InvalidRolePrivilegeAssignmentException {

	private static final long serialVersionUID = 1L;

	public InvalidRolePrivilegeException(final String errorCode, final String message, final String localizedMessage) {
		super(null, errorCode, message, localizedMessage);
	}
}
