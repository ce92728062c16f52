package com.ralnoro.hls.security.privilege.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a privilege does not exist or does not apply.
 */
public class PrivilegeNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public PrivilegeNotFoundException(String message) {
		super(message);
	}
}
