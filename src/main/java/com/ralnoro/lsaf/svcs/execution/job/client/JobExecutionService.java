package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import java.util.List;

/**
 * Runs jobs and keeps the records of their submissions.
 */
public interface JobExecutionService {

	/**
	 * Runs the job in the given job file with the given parameter values.
	 */
	JobSubmission submitJobWithParametersByResource(Resource resource, List<ParameterValue> params,
			JobSubmission.JobRunContext jobRunContext) throws JobExecutionException;

	/**
	 * Runs the job in the given workspace job file and records its inputs and outputs in the job file.
	 */
	JobSubmission submitWorkspaceJobAndUpdateJobInputsAndOutputs(Resource jobResource, List<ParameterValue> values,
			boolean useRelativePaths) throws JobExecutionException;

	JobSubmission getJobSubmission(String jobSubmissionId);

	JobSubmission getJobSubmissionBySessionIdentifier(String sessionIdentifier);

	List<JobSubmission> getJobSubmissionByManifest(String manifestUri);

	List<JobSubmission> getPublishedJobSubmissionsByJob(String jobIdentifier);

	JobSubmission updateJobSubmission(JobSubmission jobSubmission) throws JobSubmissionNotFoundException;

	void deleteJobSubmissions(List<JobSubmission> jobSubmissions) throws JobSubmissionNotFoundException;

	/**
	 * Deletes what a run of a published job left behind and marks the submission cleaned.
	 */
	JobSubmission cleanPublishedRun(JobSubmission jobSubmission)
			throws JobSubmissionDeleteException, JobSubmissionNotFoundException, ObjectNotFoundException;

	/**
	 * Checks in the outputs of a job run from the workspace and returns the URI of the manifest.
	 */
	String publish(Workspace workspace, CheckinSpecifier checkinSpecifier, List<String> pathsForCheckin, Job job, String mnfUri,
			String jobSubmissionId, boolean processInputs, boolean markForAddIfMissing) throws Exception;

	/**
	 * Checks in again the outputs of a published run whose check-in failed.
	 */
	void retryCheckinForPublishedJobSubmission(JobSubmission jobSubmission, Job job)
			throws ObjectNotFoundException, RetryCheckinException;
}
