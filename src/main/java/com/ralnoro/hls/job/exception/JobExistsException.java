package com.ralnoro.hls.job.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a job already exists at the target path.
 */
public class JobExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobExistsException(String message) {
		super(message);
	}
}
