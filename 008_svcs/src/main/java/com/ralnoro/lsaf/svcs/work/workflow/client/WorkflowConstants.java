/*
 * Holds string constants for the workflow components. They cover completion-status values for job
 * and notification tasks, a default notification subject and a workflow engine name. Most of the
 * rest are key names prefixed sas_ for process-flow, system-task and execution data. The class has
 * no state or behavior.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * Global constants used by the workflow components.
 */
public final class WorkflowConstants {
	/**
	 * The private constructor, together with the final class, means this holder can be neither
	 * instantiated nor subclassed.
	 */
	private WorkflowConstants() {
	}

	/**
	 * These three runJob statuses overlap the notification statuses below: "Failed" and "Success"
	 * appear in both groups, so a status string alone does not tell which kind of task set it.
	 */
	public static final String WORKFLOW_RUNJOB_FAILED_STATUS = "Failed";
	public static final String WORKFLOW_RUNJOB_SUCCESSFUL_STATUS = "Success";
	public static final String WORKFLOW_RUNJOB_SAS_ERRORS_STATUS = "SAS Errors";
	public static final String WORKFLOW_NOTIFICATION_COMPLETE_TASK_STATUS_SUCCESS = "Success";
	public static final String WORKFLOW_NOTIFICATION_COMPLETE_TASK_STATUS_FAILURE = "Failed";
	/**
	 * Both values are named for system tasks rather than for jobs or notifications alone.
	 */
	public static final String WORKFLOW_SYSTEM_COMPLETE_TASK_STATUS_UNKNOWN = "Unknown";
	public static final String WORKFLOW_SYSTEM_COMPLETE_TASK_STATUS_LABEL = "Completion status";
	public static final String DEFAULT_NOTIFICATION_SUBJECT = "Process Flow Notification";
	
	
	public static final String WORKFLOW_THIRDPARTY = "Activiti";

	/**
	 * These keys cover the process-flow owner and the context, parent-context, flow and instance
	 * identifiers.
	 */
	public static final String SAS_PROCESS_FLOW_OWNER = "sas_owner";
	public static final String SAS_PROCESS_FLOW_CONTEXT_ID = "sas_context_id";
	public static final String SAS_PROCESS_FLOW_CONTEXT_PARENT_ID = "sas_context_parent_id";
	public static final String SAS_PROCESS_FLOW_ID = "sas_process_flow_id";
	public static final String SAS_PROCESS_FLOW_INSTANCE_ID = "sas_process_flow_instance_id";

	/**
	 * The key is the string value, not the constant name. Renaming a constant keeps its key, but
	 * editing a string changes the key itself.
	 */
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_IDENTIFIER = "sas_systemTaskIdentifier";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NAME = "sas_systemTaskName";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_TASKID = "sas_systemTaskId";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_DESCRIPTION = "sas_systemTaskDescription";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_TYPE = "sas_systemTaskType";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_URI = "sas_systemTask_jobUri";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_PARMS = "sas_systemTask_jobParms";
	/**
	 * The job keys carry the sas_systemTask_ prefix with an underscore, while the identifier,
	 * name, id, description and type keys above use sas_systemTask with no underscore.
	 */
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_RUNASOWNER = "sas_systemTask_jobRunAsOwner";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_DESCRIPTION = "sas_systemTask_jobDescription";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_VERSION = "sas_systemTask_jobVersion";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_COMPLETION_STATUS = "sas_systemTask_completionStatus";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_COMPLETION_CODE = "sas_systemTask_completionCode";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_STARTED = "sas_systemTaskStarted";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_COMPLETED = "sas_systemTaskCompleted";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_COMPLETED_BY = "sas_systemTaskCompletedBy";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NOTIFICATION_SUBJECT = "sas_systemTask_notificationSubject";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NOTIFICATION_MESSAGE = "sas_systemTask_notificationMessage";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NOTIFICATION_MESSAGE_TEXT = "sas_systemTask_notificationMessageText";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NOTIFICATION_MESSAGE_PRIORITY = "sas_systemTask_notificationMessagePriority";
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NOTIFICATION_MESSAGE_RECIPIENTS = "sas_systemTask_notificationRecipients";

	public static final String SAS_PROCESS_FLOW_IS_SYSTEM_TASK = "sas_is_system_task";

	public static final String SAS_PROCESS_FLOW_EXECUTIONID = "sas_execution_id";
	

	/**
	 * This key lacks the sas_ prefix and differs from the completion-status key above, though both
	 * name a completion status.
	 */
	public static final String SAS_NOTIF_VAR_TASK_COMPLETION_STATUS = "completionStatus";
	
}
