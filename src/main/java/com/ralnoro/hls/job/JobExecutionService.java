package com.ralnoro.hls.job;

import com.ralnoro.hls.job.exception.JobExecutionException;
import com.ralnoro.hls.job.exception.JobNotFoundException;
import com.ralnoro.hls.job.exception.JobVersionNotFoundException;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.sassession.exception.SessionNotFoundException;

import java.util.List;
import java.util.Set;

/**
 * Defines a service responsible for executing and managing the lifecycle of
 * HLS jobs.
 */
public interface JobExecutionService {

	/**
	 * Submits a job defined in a SAS workspace for execution.
	 * 
	 * @param jobPath The absolute path to the job on the shared SAS Workspace;
	 *                the page of a shared workspace page that the job is stored
	 *                on, followed by the full path on that page to the job in the
	 *                workspace organizer
	 * @param jobParameterValues The set of parameter values to apply to parameters of 
	 *                           the job
	 * @return Job submission representing the submitted job
	 * @throws JobExecutionException Indicates a problem submitting the job, 
	 *                               with further information on the exception
	 *                               available in the nested exception
	 */
	JobSubmission submitJobInWorkspace(String jobPath, 
			Set<ParameterValue> jobParameterValues) throws JobExecutionException, JobNotFoundException;

	/**
	 * Submits the specified version of a job defined in the SAS Folders
	 * repository for execution in the virtual workspace
	 * 
	 * @param jobPath The absolute path to the SAS Job to submit.
	 * @param jobVersion The version of the job to submit.
	 * @param jobParameterValues The parameter values to apply to the job
	 * @return Job submission representing the submitted job
	 * @throws JobExecutionException Indicates a problem submitting the job, 
	 *                               with further information on the exception
	 *                               available in the nested exception
	 * @throws JobNotFoundException Indicates the requested job could not be found
	 * @throws JobVersionNotFoundException Indicates the specified job version could not be found
	 */
	JobSubmission submitJobInRepository(String jobPath, String jobVersion, 
			Set<ParameterValue> jobParameterValues) throws JobExecutionException, JobNotFoundException, JobVersionNotFoundException;
	
	/**
	 * Gets the current status information for the specified job submission
	 * 
	 * @param jobSubmission The job submission to retrieve the status for.
	 * @return Job status for the job submission.
	 */
	JobStatus getJobSubmissionStatus(JobSubmission jobSubmission);
	
	/**
	 * Submits a job defined in a SAS workspace for execution synchronously
	 * 
	 * @param jobPath The absolute path to the job on the shared SAS Workspace;
	 *                the page of a shared workspace page that the job is stored
	 *                on, followed by the full path on that page to the job in the
	 *                workspace organizer
	 * @param jobParameterValues The set of parameter values to apply to parameters of 
	 *                           the job
	 * @param forcePopulateCache whether or not to force the populate cache task to run synchronously
	 * @return Job submission representing the submitted job
	 * @throws JobExecutionException Indicates a problem submitting the job, 
	 *                               with further information on the exception
	 *                               available in the nested exception
	 */
	JobSubmission submitJobInWorkspaceAndPopulate(String jobPath, 
			Set<ParameterValue> jobParameterValues, boolean forcePopulateCache) throws JobExecutionException, JobNotFoundException;
	
	/**
	 * Resolves and returns the job submission associated with the provided session id.
	 * 
	 * @param sasSessionId Core SAS Session Identifier
	 * @return Job submission for the SAS session
	 */
	JobSubmission getJobSubmissionForSasSession(String sasSessionId) throws SessionNotFoundException;

	/**
	 * Gets the runtime manifest that corresponds to the job.
	 * @param jobPath The absolute repository path to the job
	 * @param jobVersion The version of the job
	 * @return The manifest that corresponds to the job
	 * @throws ResourceNotFoundException Thrown if a repository resource is 
	 *                                   not found
	 */
	Manifest getManifestByRepositoryPath(String jobPath, String jobVersion) throws ResourceNotFoundException;
	
	/**
	 * Gets the runtime manifest associated with the specified job submission.
	 * 
	 * @param jobSubmissionId The job submission to retrieve the manifest for.
	 * @return The manifest that corresponds to the specified job submission
	 * @throws ResourceNotFoundException Thrown if the requested job is not found.
	 */
	Manifest getManifestByJobSubmission(String jobSubmissionId) throws ResourceNotFoundException;
	
	/**
	 * Returns a list of job submissions for the specified job. 
	 * @param jobPath The absolute repository path to the job
	 * @return The list of job submissions for the specified job.
	 * @throws JobNotFoundException Thrown if a repository resource for the job is not found.
	 */
	List<JobSubmission> getJobSubmissionsByJobPath(String jobPath) throws JobNotFoundException;
	
	/**
	 * Returns the latest job submission for the specified job. 
     * @param jobPath The absolute repository path to the job
     * @return The latest submission for the specified job
     * @throws JobNotFoundException Thrown if a repository resource for the job is not found.
     */
	public JobSubmission getLatestJobSubmissionByJobPath(String jobPath) throws JobNotFoundException;
	
}
