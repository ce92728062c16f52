package com.ralnoro.hls.security.role.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when no assignment exists for a role in a context.
 */
public class RoleAssignmentNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RoleAssignmentNotFoundException(String message) {
		super(message);
	}
}
