package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a repository file is already checked out.
 */
public class AlreadyCheckedoutException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public AlreadyCheckedoutException(String message) {
		super(message);
	}
}
