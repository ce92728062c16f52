/*
 * Declares a single operation taking a Submission and returning one, which may throw
 * SubmissionNotFoundException.
 */
package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;

public interface ServerSubmissionService {
	public Submission updateSubmissionAsync(Submission submission) throws SubmissionNotFoundException;
	
}
