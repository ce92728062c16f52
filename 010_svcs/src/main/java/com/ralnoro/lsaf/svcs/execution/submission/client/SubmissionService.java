/*
 * Declares the operations for running code against a session item and managing the resulting
 * submissions: submitting, looking up by submission or session id, cancelling, updating, deleting
 * and reading results. getSubmissionsBySessionId, getSubmissionDescriptorsBySessionId,
 * getRunningSubmissionBySessionId and deleteSubmissionsBySessionId declare no checked exception;
 * every cancel also declares SubmissionCancelException.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionCancelException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionResultsException;

import java.util.List;

public interface SubmissionService {

	Submission submitCode(String sessionItemId, String code, String programName, String programExtension, boolean launchDebugger) throws SubmissionExecutionException;
	
	Submission cancelSubmissionById(String submissionId) throws SubmissionNotFoundException, SubmissionCancelException;
	
	Submission getSubmissionById(String submissionId) throws SubmissionNotFoundException;
	
	List<Submission> getSubmissionsBySessionId(String sessionId);
	
	List<SubmissionDescriptor> getSubmissionDescriptorsBySessionId(String sessionId);
	
	Submission getRunningSubmissionBySessionId(String sessionId);
	
	Submission cancelSubmissionBySessionId(String sessionId) throws SubmissionNotFoundException, SubmissionCancelException;
	
	/**
	 * Takes several session ids in one call and declares the same two exceptions as the
	 * single-session cancel, but returns nothing.
	 */
	void cancelSubmissionsBySessionIds(List<String> sessionIds) throws SubmissionNotFoundException, SubmissionCancelException;
	
	/**
	 * Takes a whole Submission and returns one, declaring SubmissionNotFoundException.
	 */
	Submission updateSubmission(Submission submit) throws SubmissionNotFoundException;
	
	void deleteSubmissionsBySessionId(String sessionId);
	
	SubmissionResults getSubmissionResults(String submissionId) throws SubmissionNotFoundException, SubmissionResultsException;
	
	List<SubmissionResults> getSubmissionResultsBySession(String sessionId) throws SubmissionNotFoundException, SubmissionResultsException;
}
