package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;

/**
 * Thrown when an operation is refused because a repository file is locked.
 */
public class RepositoryResourceLockedException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public RepositoryResourceLockedException(String message) {
		super(message);
	}
}
