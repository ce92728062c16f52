package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionRetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionSessionDeleteException;

import java.util.List;

/**
 * <p>Service that runs jobs that reside in LSAF (referenced using either LSAF URLs or via LSAF paths).</p>
 * 
 * <p><code>JobSubmissionService</code> provides methods for submitting
 * jobs for execution to the Execution Service and retrieving their results.</p>
 * 
 */
public interface JobSubmissionService {

	/**
	 * Submit a job for interactive execution by reference to a job fetched from either LSAF WebDAV system or
	 * the Job Repository (not yet implemented). Job is run in interactive context ({@link JobRunContext#INTERACTIVE}) and
	 * job is deleted after it is executed.
	 *
	 * @param job
	 *        Job submission description. Not required to be an existing job.
	 * @return JobSubmission - <code>JobSubmission</code> description of the job after being submitted.
	 */
	JobSubmission submitJob(Job job);

	/**
	 * Submit a job for interactive execution by reference to a job fetched from either LSAF WebDAV system or
	 * the Job Repository (not yet implemented). Job is run in interactive context ({@link JobRunContext#INTERACTIVE}) and
	 * job is deleted after it is executed.
	 * 
	 * @param job
	 *        Job submission description. Not required to be an existing job.
	 * @param params
	 *        Additional List of parameters to defined job parameters
	 * @return JobSubmission - <code>JobSubmission</code> description of the job after being submitted.
	 */
	JobSubmission submitJob(Job job, List<ParameterValue> params);
	
	/**
	 * Submit a job for interactive execution by reference via its uri (either via LSAF path or absolute versioned uri).
	 * 
	 * @param jobUri
	 *        Job uri.
	 * @return JobSubmission - <code>JobSubmission</code> description of the job after being submitted.
	 */
	JobSubmission submitJobByUri(String jobUri);

	/**
	 * Submit a job for interactive execution by reference via its uri (either via LSAF path or absolute versioned uri).
	 * 
	 * @param jobUri
	 *        Job uri.
	 * @param params
	 *        Additional List of parameters to defined job parameters
	 * @return JobSubmission - <code>JobSubmission</code> description of the job after being submitted.
	 */
	JobSubmission submitJobByUri(String jobUri, List<ParameterValue> params);
	
	/**
	 * Submit a job for interactive execution by reference via its uri (either via LSAF path or absolute versioned uri), 
	 * and optionally request to populate the manifest tree of the job submission from the work files.
	 * 
	 * @param jobUri
	 *        Job uri.
	 * @param params
	 *        Additional List of parameters to defined job parameters
	 * @param populate
	 *        Populate manifest tree of the job submission from the work files? By default the manifest tree is populated
	 *        from the metadata of the published files.
	 * @return JobSubmission - <code>JobSubmission</code> description of the job after being submitted.
	 */
	JobSubmission submitJobAndPopulate(String jobUri, List<ParameterValue> params, boolean populate);

	/**
	 * Submit a job by reference via its uri (either via LSAF path or absolute versioned uri), into interactive test mode where no
	 * publishing will occur as a post-execution process. Publishing and checkin operations are responsibility of client side flow that
	 * will be executed using standard <code>OrderService</code>.
	 * 
	 * <p>This is useful for a publishing flow scenario where the status of the job is verified on the interactive client side application before
	 * its actual publishing so the two can run as a transaction (all or nothing).</p> 
	 * 
	 * @param jobUri
	 *        The uri of the job to execute. Uri may point to:
	 *        <ul>
	 *          <li>the uri to an LSAF file. In this case the job definition (.lsaf) of the file will be executed;</li>
	 *          <li>the uri to an LSAF folder. In this case a new job definition file will be created from the folder's content and
	 *              that new file will be executed (<code>.lsaf_folder_jobdef</code>);</li>
	 *          <li>the uri to an LSAF job definition (<code>sas:job</code>) whose digester will be executed.</li>
	 *        </ul>
	 * @param params
	 *        Additional List of parameters to defined job parameters
	 * @return Job submission representation of the submitted job (contains session id).
	 */
	JobSubmission submitTestJobByUri(String jobUri, List<ParameterValue> params);
	
	/**
	 * Submit a job by reference to a job fetched from either LSAF WebDAV system or
	 * the Job Repository (not yet implemented), into interactive test mode where no publishing will occur as a post-execution process.
	 * Publishing and checkin operations are responsibility of client side flow that will be executed using standard <code>OrderService</code>.
	 * 
	 * <p>This is useful for a publishing flow scenario where the status of the job is verified on the interactive client side application before
	 * its actual publishing so the two can run as a transaction (all or nothing).</p> 
	 * 
	 * @param job
	 *        Job submission description. Not required to be an existing job.
	 * @param params
	 *        Additional List of parameters to defined job parameters
	 * @return Job submission representation of the submitted job (contains session id).
	 */
	JobSubmission submitTestJob(Job job, List<ParameterValue> params);
	
	/**
	 * Re-attempt the import of the job. This is possible only if the job completed with program errors
	 * and/or has one or more failed attempts for checkin. Check the {@link JobExecutionState} and
	 * do not call this if the status of the job is other than {@link JobExecutionState#COMPLETED_CHECKIN_ERROR} or COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR
	 * or {@link JobExecutionState#COMPLETED_FAILED} (only those post-execution stages are available for retry). Similarly error messages can be found
	 * either in the {@link JobSubmission#getInfo()} or by inspecting the {@link ImportOutcome} instances of the corresponding
	 * {@link ImportOrder} (requires querying the order id) 
	 *
	 * @param sessionId
	 *            The uuid of job submission to retry import.
	 * @throws JobSubmissionNotFoundException
	 *             When the session is not found in the database or has been removed (after its completion).
	 * @throws JobSubmissionRetryCheckinException
	 *             in case of errors that prohibit retrying the job
	 * @throws JobException
	 *             in case exceptions occurs when initiated the import
	 */
	void retryCheckin(String sessionId) throws JobSubmissionNotFoundException, JobSubmissionRetryCheckinException,
			JobException;

	/**
	 * Delete a session. Caller must either be the owner of the session (same as the session's submitter)
	 * or the system administrator. In any other case an attempt to delete the session will result to a
	 * {@link JobSubmissionSessionDeleteException}. This is the same operation as the
	 * {@link SessionService#deleteSession(String)}, but available through this interface for convenience.  
	 * 
	 * @param sessionId
	 *        The uuid of job submission to delete.
	 * @return Session was deleted?
	 *         <code>true</code> if the session was an existing one and has been
	 *         deleted, <code>false</code> otherwise. 
	 * @throws JobSubmissionNotFoundException if job submission is not found, 
	 *                                                                                     or has already been deleted.
	 * @throws JobSubmissionSessionDeleteException if caller is not the submitter of the job, and the caller is not a system administrator
	 * @see SessionService#deleteSession(String)
	 */
	boolean deleteSession(String sessionId) throws JobSubmissionNotFoundException, JobSubmissionSessionDeleteException;
	
	/**
	 * Get a job submission given its uuid.
	 * 
	 * @param sessionId
	 *        The uuid of the submission.
	 * @return JobSubmission - The corresponding <code>JobSubmission</code> instance.
	 * 
	 * @throws JobSubmissionNotFoundException
	 *         If the job submission cannot be found.
	 */
	JobSubmission getJobSubmission(String sessionId) throws JobSubmissionNotFoundException;

	/**
	 * Get all published (created with 'publish' when they were submitted) job submissions whose
	 * job has a particular id. Caller must browse access to all the submissions returned
	 *
	 * @param jobId
	 *        The uuid of the job (not it's path).
	 * @return List - Submissions of the job.
	 */
	List<JobSubmission> getPublishedJobSubmissionsByJob(String jobId);

	/**
	 * Get all published (created with 'publish' when they were submitted) job submissions whose
	 * job has a particular id and have been completed successfully (state {@link JobExecutionState#COMPLETED_PROGRAM_ERRORS},
	 * {@link JobExecutionState#COMPLETED_PROGRAM_ERRORS_CHECKIN_ERROR} or {@link JobExecutionState#COMPLETED_SUCCESSFUL}
	 * or {@link JobExecutionState#COMPLETED_CANCELED}).
	 * Caller must browse access to all the submissions returned
	 * 
	 * @param jobId
	 *        The uuid of the job (not it's path).
	 * @return List - Submissions of the job.
	 */
	List<JobSubmission> getCompletedPublishedJobSubmissionsByJob(String jobId);
	
	/**
	 * Get all job submissions, whose job path starts with the provided LSAF path. In case that the provided
	 * path is to an LSAF folder *and* contains the job folder template, then all job submissions of this
	 * job are returned. 
	 * Use this method, if all job submissions are required (e.g. start from the latest submission and move
	 * towards the oldest if needed). 
	 * Caller must browse access to all the submissions returned:
	 *
	 * @param jobPath
	 *        The job path. Must be an LSAF URI (/lsaf/filesystem..)
	 * @return List - Job submissions of the job, or empty list if none are found.
	 */
	List<JobSubmission> getJobSubmissionsByPath(String jobPath);

	/**
	 * Get the latest successfully completed submission of a job. In case that the provided
	 * path is to an LSAF folder *and* contains the job folder template, then the job submission of this
	 * job is returned. 
	 * Caller must browse access to all the submissions returned.
	 * 
	 * @param jobPath
	 *        The job path. Must be an LSAF URI (/lsaf/filesystem..)
	 * @return JobSubmission - The latest completed job submission of this job 
	 * @throws JobSubmissionNotFoundException - If there is no completed job submission
	 */
	JobSubmission getLatestCompletedJobSubmissionByPath(String jobPath) throws JobSubmissionNotFoundException;

	/**
	 * Get the corresponding <code>JobSubmission</code> instance of the provided session.
	 * 
	 * <p>Caller must have browse access to the submission (directly to the submission's session or
	 * indirectly to the session in which the submission was orchestrated under as a task)</p>
	 * 
	 * @param sessionId
	 *            The submission id (uuid)
	 * @return JobSubmission - The corresponding job submission instance
	 * @throws  JobSubmissionNotFoundException - If there is no corresponding job submission instance
	 */
	JobSubmission getJobSubmissionBySessionId(String sessionId) throws JobSubmissionNotFoundException;
	
	/**
	 * <p>Get the results manifest associated with a job submission of this service
	 * (see {@link JobSubmission#getManifestUri()}).
	 * This is the same operation as the {@link SessionService#getManifestByUri(String)},
	 * but available through this interface for convenience.
	 * 
	 * @param manifestUri Manifest URI of the submission (returned by {@link JobSubmission#getManifestUri()})
	 * @return JobManifest - The most recent version (<code>version=latest</code>) of the manifest
	 * @throws JobResultsNotFoundException If the results cannot be found.
	 * @see SessionService#getManifestByUri(String)
	 */
	JobManifest getManifestByUri(String manifestUri) throws JobResultsNotFoundException;
	
}
