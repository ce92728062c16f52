package com.ralnoro.hls.security.group.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;

/**
 * Thrown when the context of a group does not exist.
 */
public class GroupContextNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public GroupContextNotFoundException(String message) {
		super(message);
	}
}
