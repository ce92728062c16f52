package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * Reported by CompletedTask.getActivityType and used to select a task setup in ProcessFlowService.
 */
public enum ActivityType {
	SYSTEM_JOB_EXEC,			//runJob service task
	SYSTEM_JOB_EXEC_NO_WAIT,	//runJob service task run asynchronously, the wait flag set to false
	SYSTEM_NOTIFICATION,		//sendEmail service task
	USER_TASK,	
	START,
	END,
	DECISION,
	SEQUENCEFLOW,
	EXCLUSIVE_GATEWAY,
	INCLUSIVE_GATEWAY,
	PARALLEL_GATEWAY,
	OTHER
}
