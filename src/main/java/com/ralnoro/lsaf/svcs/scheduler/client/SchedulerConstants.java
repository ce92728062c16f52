/*
 * String keys for schedule properties, covering owner, dates, names, job identity and locale,
 * run-as user, trigger and repeat settings, and deletion, modification and status fields. A single
 * message label sits alongside them. The class holds only constants and cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

/**
 * This class contains constants used for the Scheduler in LSAF.
 */
public final class SchedulerConstants {

	/**
	 * Several keys match property names of ScheduleDescriptor and Schedule, such as scheduledDate,
	 * jobName, jobKeyName and jobKeyGroupName.
	 */
	public static final String SCHEDULED_OWNER_KEY = "scheduleOwner";

	public static final String SCHEDULED_DATE_KEY = "scheduledDate";

	public static final String SCHEDULE_USER_DEFINED_NAME_KEY = "scheduleName";

	public static final String SCHEDULE_JOB_KEY = "job";

	public static final String SCHEDULE_JOB_NAME_KEY = "jobName";

	public static final String SCHEDULE_DESCRIPTION = "description";

	public static final String SCHEDULE_JOB_PARAMETERS_KEY = "jobParameters";

	public static final String SCHEDULE_JOB_KEY_NAME = "jobKeyName";

	public static final String SCHEDULE_JOB_KEY_GROUP_NAME = "jobKeyGroupName";

	public static final String SCHEDULE_JOB_LOCALE = "jobLocale";
	
	public static final String SCHEDULED_JOB_RUNAS_USER_KEY = "runAsUser";

	public static final String SCHEDULE_TRIGGER_TYPE_KEY = "triggerType";

	public static final String SCHEDULE_REPEAT_FOREVER = "repeatForever";

	public static final String SCHEDULE_REPEAT_INTERVAL = "repeatInterval";

	/**
	 * The value keeps this exact spelling; any change alters the string that every lookup by this
	 * key uses.
	 */
	public static final String SCHEDULE_NUMBER_OCCURENCES = "numberOccurences";

	public static final String SCHEDULE_DAYS_OF_WEEK = "daysOfWeek";

	public static final String SCHEDULE_START_DATE = "startDate";

	public static final String SCHEDULE_END_DATE = "endDate";

	public static final String SCHEDULE_DELETED_BY = "deletedBy";

	public static final String SCHEDULE_DELETED_DATE = "deletedDate";

	public static final String SCHEDULE_MODIFIED_BY = "modifiedBy";

	public static final String SCHEDULE_MODIFIED_DATE = "modifiedDate";

	public static final String SCHEDULE_STATUS = "status";
	
	/**
	 * Unlike the other entries, this value contains a space and reads as a label rather than a
	 * camel-case key.
	 */
	public static final String SCHEDULE_FAILED_MESSAGE = "Failed message";

	// Do NOT construct me...
	private SchedulerConstants() {
		
	}

}
