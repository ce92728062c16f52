/*
 * Gathers shared constants for the workflow layer: status texts for task completion, names of
 * process variables that carry flow owner, context and system task details, prefixes for per-timer
 * and per-signal variables, names of repository signal events, element type names, user task field
 * labels and fixed receive task ids. Code that writes a process variable and code that reads it
 * both depend on these values, so changing one would stop it matching variables already stored
 * under the old name. The class holds only static members and cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

public final class WorkflowConstants {

	/**
	 * The success and failure texts differ from their constant names, "Failed" rather than
	 * "Failure", so compare against the constants and not against literal words.
	 */
	public static final String WORKFLOW_NOTIFICATION_COMPLETE_TASK_STATUS_SUCCESS = "Success";

	public static final String WORKFLOW_NOTIFICATION_COMPLETE_TASK_STATUS_FAILURE = "Failed";

	public static final String WORKFLOW_SYSTEM_COMPLETE_TASK_STATUS_UNKNOWN = "Unknown";

	public static final String WORKFLOW_SYSTEM_COMPLETE_TASK_STATUS_LABEL = "Completion status";

	public static final String DEFAULT_NOTIFICATION_SUBJECT = "Process Flow Notification";

	public static final String WORKFLOW_THIRDPARTY = "Activiti";

	/**
	 * Variable names from here through the execution id share one common prefix, while
	 * SAS_NOTIF_VAR_TASK_COMPLETION_STATUS below uses an unprefixed name.
	 */
	public static final String SAS_PROCESS_FLOW_OWNER = "sas_owner";

	public static final String SAS_PROCESS_FLOW_CONTEXT_ID = "sas_context_id";

	public static final String SAS_PROCESS_FLOW_CONTEXT_PARENT_ID = "sas_context_parent_id";

	public static final String SAS_PROCESS_FLOW_ID = "sas_process_flow_id";

	public static final String SAS_PROCESS_FLOW_INSTANCE_ID = "sas_process_flow_instance_id";

	/**
	 * The basic system task names run the words together after the prefix, while the job,
	 * completion and notification names put an underscore after systemTask.
	 */
	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_IDENTIFIER = "sas_systemTaskIdentifier";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_NAME = "sas_systemTaskName";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_TASKID = "sas_systemTaskId";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_DESCRIPTION = "sas_systemTaskDescription";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_TYPE = "sas_systemTaskType";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_URI = "sas_systemTask_jobUri";

	public static final String SAS_PROCESS_FLOW_SYSTEM_TASK_JOB_PARMS = "sas_systemTask_jobParms";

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

	public static final String SAS_NOTIF_VAR_TASK_COMPLETION_STATUS = "completionStatus";

	/**
	 * Ends in an underscore, as do the three signal prefixes below, so an appended name stays
	 * separated, e.g. sas_timer_name_ followed by t1.
	 */
	public static final String TIMER_NAME_VARIABLE_PREFIX = "sas_timer_name_";

	/**
	 * These four event names, for file put, lock, unlock and sign, carry no variable prefix,
	 * unlike the variable names above.
	 */
	public static final String SAS_SIGNAL_EVENT_NAME_FILE_PUT = "repositoryFilePut";

	public static final String SAS_SIGNAL_EVENT_NAME_FILE_LOCKED = "repositoryFileLocked";

	public static final String SAS_SIGNAL_EVENT_NAME_FILE_UNLOCKED = "repositoryFileUnlocked";

	public static final String SAS_SIGNAL_EVENT_NAME_FILE_SIGNED = "repositoryFileSigned";

	public static final String SIGNAL_EVENT_NAME_VARIABLE_PREFIX = "sas_signal_event_name_";

	public static final String SIGNAL_NAME_VARIABLE_PREFIX = "sas_signalName_";

	public static final String SIGNALED_BY_VARIABLE_PREFIX = "sas_signaledBy_";

	public static final String EVENT_COMPLETED_BY_USER = "<system>";

	public static final int MAX_SIGNAL_NAME_LENGTH = 255;

	/**
	 * Element type names; two gateway spellings, eventBasedGateway and eventGateway, are both
	 * defined.
	 */
	public static final String ACTIVITI_INTERMEDIATE_TIMER_TYPE_NAME = "intermediateTimer";

	public static final String ACTIVITI_INTERMEDIATE_SIGNAL_TYPE_NAME = "intermediateSignalCatch";

	public static final String ACTIVITI_EVENT_BASED_GATEWAY_TYPE_NAME = "eventBasedGateway";

	public static final String ACTIVITI_EVENT_GATEWAY_TYPE_NAME = "eventGateway";

	public static final String ACTIVITI_START_EVENT = "startEvent";

	public static final String ACTIVITI_END_EVENT = "endEvent";

	public static final String ACTIVITI_TERMINATE_EVENT = "terminateEvent";

	public static final Object ACTIVITI_INTERMEDIATE_CATCH_EVENT = "intermediateCatchEvent";

	/**
	 * Field labels for user tasks: assignee, candidates and due date.
	 */
	public static final String USER_TASK_ASSIGNEE = "Assignee";

	public static final String USER_TASK_CANDIDATES = "Candidates";

	public static final String USER_TASK_DUE_DATE = "DueDate";

	/**
	 * Fixed ids of two receive task elements, the second named in its constant as the no-wait
	 * variant.
	 */
	public static final String ACT_RCV_TASK_ID = "ReceiveTask_1";

	public static final String ACT_RCV_TASK_NOWAIT_ID = "ReceiveTask_NW";

	/**
	 * Reason text for deletion caused by a terminate end event.
	 */
	public static final String ACTIVITI_TERMINATE_DELETE_REASON = "terminate end event";

	/**
	 * Private constructor to prevent instantiation
	 */
	private WorkflowConstants() {
	}
}
