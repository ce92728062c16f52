package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a job could not be submitted or run.
 */
public class JobExecutionException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobExecutionException(String message) {
		super(message);
	}

	public JobExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
