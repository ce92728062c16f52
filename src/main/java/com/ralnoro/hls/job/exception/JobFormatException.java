package com.ralnoro.hls.job.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a job file exists but is not a well-formed job definition.
 */
public class JobFormatException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobFormatException(String message) {
		super(message);
	}
}
