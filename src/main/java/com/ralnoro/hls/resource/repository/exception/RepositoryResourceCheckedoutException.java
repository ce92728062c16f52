package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;

/**
 * Thrown when an operation is refused because a repository file is checked out.
 */
public class RepositoryResourceCheckedoutException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public RepositoryResourceCheckedoutException(String message) {
		super(message);
	}
}
