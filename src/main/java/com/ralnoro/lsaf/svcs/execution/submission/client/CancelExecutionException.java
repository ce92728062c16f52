package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a submission could not be canceled.
 */
public class CancelExecutionException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public CancelExecutionException(String message) {
		super(message);
	}
}
