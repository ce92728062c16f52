package com.ralnoro.lsaf.svcs.execution.job.server;

import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;

/**
 * Server-side entry point for updating asynchronous job submissions. It throws when the submission
 * is unknown.
 */
public interface JobExecutionServerService {

	/**
	 * Updates the state of an asynchronous job submission
	 * 
	 * @param Job a job with updated state
	 * @return a job 
	 */
	public JobSubmission updateJobSubmissionAsync(JobSubmission Job) throws JobSubmissionNotFoundException;
}
