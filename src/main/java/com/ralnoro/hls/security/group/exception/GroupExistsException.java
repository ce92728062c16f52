package com.ralnoro.hls.security.group.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a group with the same name already exists in the context.
 */
public class GroupExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public GroupExistsException(String message) {
		super(message);
	}
}
