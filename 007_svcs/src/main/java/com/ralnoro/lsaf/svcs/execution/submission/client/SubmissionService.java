/*
 * Declares the operations on code submissions: submitting a code string for a session and service,
 * then finding, cancelling, updating and deleting submissions, and reading their results, either
 * by submission id or by session id. The single-submission calls declare
 * SubmissionNotFoundException. The session queries getSubmissionsBySessionId,
 * getSubmissionDescriptorsBySessionId and getRunningSubmissionBySessionId declare no checked
 * exception.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionCancelException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionResultsException;

import java.util.List;

public interface SubmissionService {
	/**
	 * Failures to submit surface as the checked SubmissionExecutionException, so callers must
	 * handle it where they submit.
	 */
	Submission submitCodeString(String code, String sessionId, String serviceName, 
			String serviceVersion, String workspaceId, boolean createWorkspace) 
					throws SubmissionExecutionException;
	
	Submission cancelSubmissionById(String submissionId) 
			throws SubmissionNotFoundException, SubmissionCancelException;
	
	Submission getSubmissionById(String submissionId) throws SubmissionNotFoundException;

	List<Submission> getSubmissionsBySessionId(String sessionId);
	
	List<SubmissionDescriptor> getSubmissionDescriptorsBySessionId(String sessionId);
	
	Submission getRunningSubmissionBySessionId(String sessionId);
	
	Submission cancelSubmissionBySessionId(String sessionId) 
			throws SubmissionNotFoundException, SubmissionCancelException;
	
	/**
	 * Returns nothing, so callers get no per-session outcome, and it declares the same exceptions
	 * as the single-session cancel.
	 */
	void cancelSubmissionsBySessionIds(List<String> sessionIds) 
			throws SubmissionNotFoundException, SubmissionCancelException;
	
	Submission updateSubmission(Submission submission) 
			throws SubmissionNotFoundException;
	
	void deleteSubmissionsBySessionId(String sessionId); 
	
	SubmissionResults getSubmissionResults(String submissionId) throws SubmissionNotFoundException, SubmissionResultsException;
	
	/**
	 * Gives one SubmissionResults per entry for the session, where getSubmissionResults gives one
	 * for a single submission id.
	 */
	List<SubmissionResults> getSubmissionResultsBySession(String sessionId) throws SubmissionNotFoundException, SubmissionResultsException;
}
