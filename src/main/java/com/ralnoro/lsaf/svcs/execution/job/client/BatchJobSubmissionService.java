package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;
import java.util.Set;

/**
 * Each method bundles the individual submissions into one action and returns at once with a token
 * rather than per-job results. Callers poll the token to read each job's outcome after the action
 * ends. The retry and delete methods take a Set, so a submission id given twice is handled only
 * once.
 */
public interface BatchJobSubmissionService {

	/**
	 * Batch job submission - executes all Job submissions to be executed concurrently as one Action. The action result each job's submission result.
	 *
	 * @param jobsGroupUri the URI of the jobs to be submitted
	 * @param parameters the parameter values
	 * @return {@link ActionStatusToken} - use to view the status of the action and its result when action ended
	 */
    ActionStatusToken batchSubmitJob(String jobsGroupUri, List<ParameterValue> parameters);
	

	/**
	 * Batch job submission - executes all Job submissions to be executed concurrently as one Action. The action result each job's submission result.
	 *
	 * @param job the job to be submitted
	 * @param parameters the parameter values
	 * @return {@link ActionStatusToken} - use to view the status of the action and its result when action ended
	 */
    ActionStatusToken batchSubmitJob(Job job, List<ParameterValue> parameters);
	/**
	 * Batch job submission - executes the Job and all its depenents submissions to be executed concurrently as one Action. The action result each job's submission result.
	 *
	 * @param jobUri the root job to be submitted
	 * @param parameters the parameter values
	 * @param buildUnpackedFilesForTaskInput whether to build unpacked files for the task input
	 * @return {@link ActionStatusToken} - use to view the status of the action and its result when action ended
	 */
    ActionStatusToken batchSubmitJobAndPopulate(String jobUri, List<ParameterValue> parameters,
            boolean buildUnpackedFilesForTaskInput);
	
	/**
	 * Batch job submission - executes all submissions to retry check in their outputs to be executed concurrently as one Action. The action result each job's submission result.
	 *
	 * @param submissionIds the submisisons id to retry their checkin (upload outputs)
	 * @return {@link ActionStatusToken} - use to view the status of the action and its result when action ended
	 */
    ActionStatusToken batchRetryCheckin(Set<String> submissionIds);			

	/**
	 * Batch job submission - executes all submissions to delete session to be executed concurrently as one Action. The action result each job's submission result.
	 *
	 * @param submissionIds the submisisons id to delete their session
	 * @return {@link ActionStatusToken} - use to view the status of the action and its result when action ended
	 */
    ActionStatusToken batchDeleteSession(Set<String> submissionIds);			

}
