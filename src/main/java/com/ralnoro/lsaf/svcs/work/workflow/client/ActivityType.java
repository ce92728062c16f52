package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * ActivityType
 *
 */
public enum ActivityType {
	
	/** job child activity */
	SYSTEM_JOB_EXEC,
	
	/** non waiting job child activity */
	SYSTEM_JOB_EXEC_NO_WAIT,
	
	/** notification task child activity */
	SYSTEM_NOTIFICATION,
	
	/** user task child activity */
	USER_TASK,

	/** start parent activity */
	START,
	
	/** end parent activity */
	END,
	
	/** end parent activity started by terminate end event */
	TERMINATE_END,

	/** decision parent activity */
	DECISION,
	
	/** sequence flow activity */
	SEQUENCEFLOW,

	/** exclusive gateway parent activity */
	EXCLUSIVE_GATEWAY,
	
	/** inclusive gateway parent activity */
	INCLUSIVE_GATEWAY,
	
	/** parallel gateway parent activity */
	PARALLEL_GATEWAY,
	
	/** event gateway parent activity */
	EVENT_GATEWAY,
	
	/** intermediate catch signal event parent activity */
	INTERMEDIATE_CATCH_SIGNAL_EVENT,
	
	/** intermediate catch timer event parent activity */
	INTERMEDIATE_CATCH_TIMER_EVENT,
	
	/** other activity */
	OTHER;
	
}
