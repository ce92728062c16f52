/*
 * Defines the contract for starting job runs and looking up their records. Runs can be started
 * from a Job object or a job URI, optionally with parameter values. Test runs and run-and-populate
 * runs have their own entry points. The lookup methods find submissions by id, session, job or
 * path, and fetch a run's manifest by URI.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobResultsNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionRetryCheckinException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionSessionDeleteException;

import java.util.List;

public interface JobSubmissionService
{
	public JobSubmission submitJob(Job job);

	public JobSubmission submitJob(Job job, List<ParameterValue> parameterValues);

	public JobSubmission submitJobByUri(String jobUri);

	public JobSubmission submitJobByUri(String jobUri, List<ParameterValue> parameterValues);

	/**
	 * The waitForCompletion flag lets callers ask to block until the run finishes.
	 */
	public JobSubmission submitJobAndPopulate(String jobUri, List<ParameterValue> parameterValues, boolean waitForCompletion);

	public JobSubmission submitTestJobByUri(String sourcePath, List<ParameterValue> parameterValues);

	public JobSubmission submitTestJob(Job sourceJob, List<ParameterValue> parameterValues);

	/**
	 * Keyed by session id, while deleteSession and getJobSubmission take a submission id.
	 */
	public void retryCheckin(String sessionId) throws JobSubmissionNotFoundException, JobSubmissionRetryCheckinException, JobException;

	public boolean deleteSession(String submissionId) throws JobSubmissionNotFoundException, JobSubmissionSessionDeleteException;

	public JobSubmission getJobSubmission(String submissionId) throws JobSubmissionNotFoundException;

	public List<JobSubmission> getPublishedJobSubmissionsByJob(String jobId);

	public List<JobSubmission> getCompletedPublishedJobSubmissionsByJob(String jobId);

	public List<JobSubmission> getJobSubmissionsByPath(String jobPath);

	/**
	 * Returns a single record and signals absence with an exception, unlike the list lookups
	 * above.
	 */
	public JobSubmission getLatestCompletedJobSubmissionByPath(String jobPath) throws JobSubmissionNotFoundException;

	public JobSubmission getJobSubmissionBySessionId(String sessionId) throws JobSubmissionNotFoundException;

	public Manifest getManifestByUri(String manifestUri) throws JobResultsNotFoundException;
}
