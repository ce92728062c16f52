package com.ralnoro.hls.job.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when the requested version of a repository job does not exist.
 */
public class JobVersionNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobVersionNotFoundException(String message) {
		super(message);
	}
}
