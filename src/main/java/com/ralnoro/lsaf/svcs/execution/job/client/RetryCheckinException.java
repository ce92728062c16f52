package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that the outputs of a job run still could not be checked in when retried.
 */
public class RetryCheckinException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public RetryCheckinException(String message) {
		super(message);
	}
}
