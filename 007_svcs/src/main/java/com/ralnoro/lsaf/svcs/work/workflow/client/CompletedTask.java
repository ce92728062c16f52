package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.Date;
import java.util.List;

/**
 * A finished task as reported by the workflow service, with its attributes, start time and
 * completion outcome.
 */
public interface CompletedTask extends CompletedFlowElement
{
	/**
	 * The trailing numbers are the ordinal values, and UNKNOWN is 11. Reordering or inserting
	 * constants changes the ordinals and makes those numbers stale.
	 */
	public enum TaskCompletedState
	{
		/**
		 * Completed with no errors. (default)
		 */
		COMPLETED_SUCCESSFUL,			// 0
		/**
		 * Process flow has SAS/Error
		 */
		COMPLETED_SASERRORS,			// 1
		/**
		 * Process flow produced output that could not be checked into SAF.
		 */
		COMPLETED_CHECKIN_ERROR,		// 2
		/**
		 * Process flow has SAS/Error && output that could not be checked into SAF.
		 */
		COMPLETED_SASERRORS_CHECKIN_ERROR,	// 3
		/**
		 * The job itself failed
		 */
		COMPLETED_FAILED,				// 4
		/**
		 * The job was canceled
		 */
		COMPLETED_CANCELED,				// 5
		/**
		 * The job has completed 0 but logs contain warnings.
		 */
		COMPLETED_SASWARNINGS,			// 6
		/**
		 * The job produced output that could not be checked into SAF. The job's logs contained SAS/Warnings.
		 */
		COMPLETED_SASWARNINGS_CHECKIN_ERROR,	// 7
		/**
		 * The task has not been setup yet.
		 */
		SETUP_NOT_ENTERED,				// 8
		/**
		 * The task did not run as the process flow owner does not have an approriate account on the server (BA, SAS9 or LSAF).
		 */
		PROCESS_FLOW_OWNER_ACCOUNT_ERROR, // 9
		/**
		 * The task did not run as it has no valid recipients setup for it.
		 */
		NO_VALID_RECIPIENTS,			// 10
		/**
		 * Unknown step status.
		 */
		UNKNOWN
	}
	
	public List<Attribute> getAttributes();
	public Date getStarted();
	
	/**
	 * Returns the task's completion status represented by a return code
	 * or a corresponding user friendly message.
	 * A return code equal to 0 indicates successful completion of the task.
	 * @return
	 */
	public String getCompletedStatus();
	
	/**
	 * Detailed credentials of the completion state.
	 * A subset of common states is returned as block from the original set
	 * but most of the states are returned with the same value.
	 * @see TaskCompletedState
	 * @see #getCompletedStatus
	 * @return
	 */
	public TaskCompletedState getCompletedState();

	public String getTaskId();
}
