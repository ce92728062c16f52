/*
 * Holds string constants in a class that cannot be instantiated: compact keys for task, flow
 * element, timer and signal attributes, a few attribute values and data object names, and a second
 * block of spaced, human-readable labels for audit entries. Many audit labels repeat a key's value
 * exactly, such as "Complexity", "Priority" and "Description". Others differ only in spacing and
 * case, such as "DueDate" against "Due date". Because the values are plain strings, two constants
 * with the same value cannot be told apart once used.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

/**
 * Provides the names of extended attributes for use in tasks. The names are not messages and should not be
 * translated.
 *
 */
public final class TaskAttributes {
	/**
	 * The private, empty constructor keeps the class from being instantiated, so members are
	 * reached statically.
	 */
	private TaskAttributes() {
		
	}
	
	public static final String TASK_COMPLEXITY_ATTRIBUTE_NAME = "Complexity";

	public static final String TASK_CANDIDATES_ATTRIBUTE_NAME = "Candidates";

	public static final String TASK_PRIORITY_ATTRIBUTE_NAME = "Priority";

	public static final String FLOW_ELEMENT_DESCRIPTION_ATTRIBUTE_NAME = "Description";

	public static final String TASK_DUE_DATE_ATTRIBUTE_NAME = "DueDate";

	public static final String TASK_PROCESS_FLOW_ATTRIBUTE_NAME = "ProcessFlow";

	public static final String TASK_ACTUAL_HOURS_ATTRIBUTE_NAME = "ActualHours";

	public static final String TASK_TOTAL_ACTUAL_HOURS_ATTRIBUTE_NAME = "TotalActualHours";

	public static final String FLOW_ELEMENT_ATTRIBUTE_NAME = "Name";

	public static final String TASK_STATUS_ATTRIBUTE_NAME = "TaskStatus";

	public static final String TASK_START_DATE_ATTRIBUTE_NAME = "StartDate";

	public static final String TASK_JOB_URI_ATTRIBUTE_NAME = "JobUri";

	public static final String TASK_JOB_PARAMETERS_ATTRIBUTE_NAME = "JobParameters";

	/**
	 * This is a prefix rather than a whole name; its trailing underscore marks where the appended
	 * part begins.
	 */
	public static final String TASK_JOB_PARAMETER_PREFIX = "_SDDJobParam_";

	public static final String TASK_NOTIFIER_TYPE_ATTRIBUTE_NAME = "NotificationType";

	public static final String TASK_MESSAGE_ATTRIBUTE_NAME = "Message";

	public static final String TASK_MESSAGE_TEXT_ATTRIBUTE_NAME = "MessageText";

	public static final String TASK_MESSAGE_PRIORITY_ATTRIBUTE_NAME = "MessagePriority";

	public static final String TASK_SUBJECT_ATTRIBUTE_NAME = "Subject";

	public static final String TASK_USER_RECIPIENTS_ATTRIBUTE_NAME = "UserRecipients";

	public static final String TASK_GROUP_RECIPIENTS_ATTRIBUTE_NAME = "GroupRecipients";

	public static final String WORKFLOW_NODE_TYPE_ATTRIBUTE_NAME = "Type";

	/**
	 * These values are lower case, unlike the capitalized attribute names around them; with the
	 * next constant they are the two node type values listed beside the "Type" attribute name.
	 */
	public static final String WORKFLOW_NODE_TYPE_ACTIVITY = "activity";

	public static final String WORKFLOW_NODE_TYPE_DECISION = "decision";

	public static final String TASK_ACTIVITY_TYPE_ATTRIBUTE_NAME = "ActivityType";

	/**
	 * This value shares its "SDD_" start with the label prefix defined further down.
	 */
	public static final String TASK_IDENTIFIER_ATTRIBUTE_NAME = "SDD_TASK_IDENTIFIER";

	public static final String TASK_ASSIGNEE = "Assignee";

	public static final String TASK_ASSIGNEE_TYPE = "AssigneeType";

	/**
	 * These are data object names, not attribute names, and unlike most keys here they contain a
	 * space.
	 */
	public static final String TASK_PROCESS_INVOKER_DATAOBJ_NAME = "Process Invoker";

	public static final String TASK_PROCESS_TITLE_DATAOBJ_NAME = "Process Title";

	public static final String TASK_ASSIGN_DATE_ATTRIBUTE_NAME = "Assigned";

	/** timer attributes **/

	public static final String TIMER_DURATION_ATTRIBUTE_NAME = "Duration";

	public static final String TIMER_DATE_ATTRIBUTE_NAME = "Date";

	public static final String SIGNAL_LOCATIONS_ATTRIBUTE_NAME = "Location";

	public static final String SIGNAL_NAME_ATTRIBUTE_NAME = "Signal Name";

	/**
	 * This is a label prefix; the task identifier value above also starts with it.
	 */
	public static final String SDD_SYSTEM_DATAOBJECT_LABEL_PREFIX = "SDD_";
	/*******************************************************************************************
	 * Audit Attributes
	 ******************************************************************************************/

	public static final String AUDIT_TASK_RECIPIENTS_ATTRIBUTE_NAME = "Recipients";

	public static final String AUDIT_TASK_RECIPIENT_ATTRIBUTE_NAME = "Recipient";

	public static final String AUDIT_TASK_JOB_ATTRIBUTE_NAME = "Job name";

	public static final String AUDIT_TASK_JOB_LOCATION_ATTRIBUTE_NAME = "Job location";

	public static final String AUDIT_TASK_JOB_VERSION_ATTRIBUTE_NAME = "Job version";

	public static final String AUDIT_TASK_JOB_PARAMETER_VALUE_ATTRIBUTE_NAME = "Job parameter";

	public static final String AUDIT_TASK_DISPLAY_ORDER_ATTRIBUTE_NAME = "Task order";

	/**
	 * This has the same value as the task complexity key. The audit priority, description,
	 * duration, date, location, message, subject, assignee and name labels likewise equal their
	 * non-audit counterparts.
	 */
	public static final String AUDIT_TASK_COMPLEXITY_ATTRIBUTE_NAME = "Complexity";

	public static final String AUDIT_TASK_PRIORITY_ATTRIBUTE_NAME = "Priority";

	public static final String AUDIT_TASK_TYPE_ATTRIBUTE_NAME = "Task type";

	public static final String AUDIT_TASK_DESCRIPTION_ATTRIBUTE_NAME = "Description";

	/**
	 * This is the label for the "DueDate" key; the keys drop the space that the audit labels keep.
	 */
	public static final String AUDIT_TASK_DUE_DATE_ATTRIBUTE_NAME = "Due date";

	public static final String AUDIT_TASK_ACTUAL_HOURS_ATTRIBUTE_NAME = "Actual hours";

	public static final String AUDIT_TASK_CANDIDATE_ATTRIBUTE_NAME = "Candidate";

	public static final String AUDIT_TIMER_DURATION_ATTRIBUTE_NAME = "Duration";

	public static final String AUDIT_TIMER_DATE_ATTRIBUTE_NAME = "Date";

	public static final String AUDIT_SIGNAL_LOCATION_ATTRIBUTE_NAME = "Location";

	/**
	 * It sits among the audit labels and uses their spaced style, though its name has no AUDIT_
	 * prefix.
	 */
	public static final String TIMER_DURATION_EXPRESSION_ATTRIBUTE_NAME = "Time duration expression";

	public static final String AUDIT_TASK_STATUS_ATTRIBUTE_NAME = "Task status";

	public static final String AUDIT_TASK_START_DATE_ATTRIBUTE_NAME = "Start date";

	public static final String AUDIT_TASK_MESSAGE_ATTRIBUTE_NAME = "Message";

	public static final String AUDIT_TASK_MESSAGE_PRIORITY_ATTRIBUTE_NAME = "Message priority";

	public static final String AUDIT_TASK_SUBJECT_ATTRIBUTE_NAME = "Subject";

	public static final String AUDIT_TASK_ASSIGNEE = "Assignee";

	public static final String AUDIT_TASK_ASSIGNEE_TYPE = "Assignee type";

	public static final String AUDIT_TASK_PATH_ATTRIBUTE_NAME = "Path";

	public static final String AUDIT_TASK_VERSION_ATTRIBUTE_NAME = "Version";

	public static final String AUDIT_TASK_NAME_ATTRIBUTE_NAME = "Name";

	public static final String TASK_SETUP_REVISION_ATTRIBUTE_NAME = "Revision";

	// name used for the workflow task completion data object and task completion field name for the comment
	public static final String TASK_COMPLETION_COMMENT = "Comment";

	// prefix used for the audit display name for the task completion data object
	public static final String AUDIT_TASK_COMPLETION_DATA_PREFIX = "Completion Data";

	/**
	 * This is the audit label matching the "TotalActualHours" key; the two differ only in spacing
	 * and case.
	 */
	public static final String AUDIT_TASK_TOTAL_ACTUAL_HOURS_ATTRIBUTE_NAME = "Total actual hours";

	public static final String TIMER_VARIABLE_NAME_ATTRIBUTE_NAME = "Variable Name";
}
