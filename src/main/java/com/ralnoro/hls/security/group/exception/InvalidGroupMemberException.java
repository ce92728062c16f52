package com.ralnoro.hls.security.group.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a principal cannot be a member of the group.
 */
public class InvalidGroupMemberException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public InvalidGroupMemberException(String message) {
		super(message);
	}
}
