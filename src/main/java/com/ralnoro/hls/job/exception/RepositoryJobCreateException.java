package com.ralnoro.hls.job.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a job cannot be added to the repository.
 */
public class RepositoryJobCreateException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RepositoryJobCreateException(String message) {
		super(message);
	}
}
