package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionRetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionSessionDeleteException;

import java.util.List;

/**
 * 
 * Service interface for executing jobs and retrieving job execution status.
 * 
 */
public interface JobSubmissionService {

    /**
     * Submit the specified job to for asynchronous execution.
     * 
     * @param job the job to execute.
     * @return the job submission for this job.
     */
    JobSubmission submitJob(Job job);

    /**
     * Submit the specified job to for asynchronous execution and provide the submit parameters values at runtime.
     * 
     * @param job the job to run
     * @param parameterValues parameter values
     * @return the job submission for this job.
     */
    JobSubmission submitJob(Job job, final List<ParameterValue> parameterValues);

    /**
     * Submit the specified jobUri to for asynchronous execution.
     * 
     * @param jobUri the job URI of the job to execute.
     * @return the job submission for this job.
     */
    JobSubmission submitJobByUri(String jobUri);

    /**
     * Submit the specified jobUri for asynchronous execution and provide the submit parameters values at runtime.
     * 
     * @param jobUri the job URI of the job to run
     * @param parameterValues parameter values
     * @return the job submission for this job.
     */
    JobSubmission submitJobByUri(String jobUri, final List<ParameterValue> parameterValues);

	/**
	 * Submits the specified jobUri for asynchronous execution, synchronize and populat the inputs and run and publish the outputs as an update to the input
	 * tasks' folders.
	 * 
	 * @param jobUri the job URI of the job to run
	 * @param parameterValues parameter values
	 * @param relativePathInputs when creating the unpacked files, this value controls whether the any of the unpacked files of the inputs will be created 
	 * using the input path or using only relative file names.
	 * @return the job submission for this job.
	 */
    JobSubmission submitJobAndPopulate(String jobUri, final List<ParameterValue> parameterValues, boolean relativePathInputs);

    /**
     * Retries to upload the outputs for the specified submissionId
     * 
     * @param submissionId the submission Id to retry to check in
     * @throws JobSubmissionRetryCheckinException thrown if an exception occurs attempting to check in the job's outputs
     */
    void retryCheckin(String submissionId) throws JobSubmissionNotFoundException, JobSubmissionRetryCheckinException, JobException;
	
	/**
     * Deletes the session with the specified id
     * 
     * @param submissionId the submission Id to delete
     * @return true if session was successfully deleted, otherwise false
     * @throws JobSubmissionSessionDeleteException thrown if an exception occurs attempting to delete the job session
     */
    boolean deleteSession(String submissionId) throws JobSubmissionNotFoundException, JobSubmissionSessionDeleteException;
	
    /**
     * Returns the job submission with the specified submission id.
     * 
     * @param submissionId the submission Id to get
     * @return the job submission for the specified submission id.
     * @throws JobSubmissionNotFoundException thrown if the job submission is not found
     */
    JobSubmission getJobSubmission(String submissionId) throws JobSubmissionNotFoundException;

    /**
     * Gets the last published JobSubmissions for the specified jobUri
     * 
     * @param jobUri the jobUri
     * @return the last published JobSubmissions for the specified jobUri
     */
    List<JobSubmission> getPublishedJobSubmissionsByJob(String jobUri);

    /**
     * Gets the last completed published JobSubmissions for the specified jobUri
     * 
     * @param jobUri the jobUri
     * @return the last completed published JobSubmissions for the specified jobUri
     */
    List<JobSubmission> getCompletedPublishedJobSubmissionsByJob(String jobUri);

    /**
     * Gets the JobSubmissions for the specified jobPath
     * 
     * @param jobPath the jobPath
     * @return the JobSubmissions for the specified jobPath
     */
    List<JobSubmission> getJobSubmissionsByPath(String jobPath);

    /**
     * Gets the JobSubmissions for the specified sessionId
     * 
     * @param sessionId the job session sessionId
     * @return the JobSubmission for the specified session Id
     * @throws JobSubmissionNotFoundException thrown if the job submission is not found
     * 
     */
    JobSubmission getJobSubmissionBySessionId(String sessionId)  throws JobSubmissionNotFoundException;

}
