package com.ralnoro.hls.job.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when no job exists at the given path.
 */
public class JobNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobNotFoundException(String message) {
		super(message);
	}
}
