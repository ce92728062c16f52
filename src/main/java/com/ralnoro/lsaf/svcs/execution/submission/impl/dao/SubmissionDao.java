package com.ralnoro.lsaf.svcs.execution.submission.impl.dao;

import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;

import java.util.List;

/**
 * This class contains a few methods for manipulating information about submissions.
 */
public interface SubmissionDao {

	/**
	 * @param identifier of a submission 
	 * @return the submission mapping to the id
	 * @throws SubmissionNotFoundException if the submission was not found
	 */
	Submission findByIdentifier(String identifier) throws SubmissionNotFoundException;

	/**
	 * @param jobSubmissionId cannot be null
	 * @return a list of submissions, never null
	 */
	List<Submission> findByJobSubmissionId(String jobSubmissionId);
	
	/**
	 * @param sessionId cannot be null
	 * @return a list of submissions, never null
	 */
	List<Submission> findBySession(String sessionId);
	
	/**
	 * @param sessionId cannot be null
	 * @param state cannot be null
	 * @return a list of submissions, never null
	 */
	List<Submission> findBySessionAndState(String sessionId, Submission.SubmissionState state);
	
	/**
	 * @param session
	 * @return save the submission 
	 */
	Submission create(Submission session);

	/**
	 * @param submission
	 * @return update the submission
	 */
	Submission update(Submission submission) throws SubmissionNotFoundException;
	
	/**
	 * Deletes the specified submission
	 * 
	 * @param submissionId
	 * @throws SubmissionNotFoundException if the submission does not exist
	 */
	void delete(String submissionId) throws SubmissionNotFoundException;
	
	/**
	 * Deletes all submissions that are registered for the given session identifier
	 * 
	 * @param sessionId
	 */
	void deleteBySession(String sessionId);
}
