package com.ralnoro.hls.security.group.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a group does not exist.
 */
public class GroupNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public GroupNotFoundException(String message) {
		super(message);
	}
}
