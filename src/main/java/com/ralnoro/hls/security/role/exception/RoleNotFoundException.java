package com.ralnoro.hls.security.role.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a role does not exist.
 */
public class RoleNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RoleNotFoundException(String message) {
		super(message);
	}
}
