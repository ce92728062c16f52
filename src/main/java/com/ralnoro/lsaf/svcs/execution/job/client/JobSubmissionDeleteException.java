/*
 * Checked exception that cleanPublishedRun in JobExecutionService can throw; both constructors
 * pass their message, and optionally the underlying cause, to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a job submission could not be deleted.
 */
public class JobSubmissionDeleteException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public JobSubmissionDeleteException(String message) {
		super(message);
	}

	public JobSubmissionDeleteException(String message, Throwable cause) {
		super(message, cause);
	}
}
