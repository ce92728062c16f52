/*
 * Defines the fixed strings the macro layer shares: camelCase key names for properties of
 * projects, files, jobs, process flows and their tasks, alerts, schedules, searches, users and
 * file sync status, plus two bracketed display values and plain-English descriptions for the sync
 * keys. Besides one private static instance of the class, every field is a public static final
 * String set from a literal or from other constants. The class has no behaviour and holds no state
 * beyond these values. Each String value is a constant expression, so Java copies it into any
 * class that reads it, and a changed value only reaches dependents that are rebuilt.
 */
package com.ralnoro.lsaf.macro.common;

public final class PropertyConstants {

	private static PropertyConstants FOR_COVERAGE = new PropertyConstants();

	/**
	 * A fixed text value rather than a property key; like FORMATTED_USERTASK_UNASSIGNED it is
	 * wrapped in angle brackets, which sets it apart from the camelCase key names.
	 */
	public static final String SAS_CREATOR = "<creator>";
	
	// Project
	public static final String PROPERTY_STUDYID = "studyId";
	/**
	 * Project-level keys, together with studyId just above; each value is the exact,
	 * case-sensitive key, so editing the text renames the key itself, not a label.
	 */
	public static final String PROPERTY_STUDYPATH = "studyPath";
	public static final String PROPERTY_STANDARDID = "standardId";
	public static final String PROPERTY_MODELID = "modelId";
	public static final String PROPERTY_BASESTANDARDNAME = "baseStandardName";
	
	//Generic property for all objects
	public static final String PROPERY_ID = "id";

	// Shared Properties
	public static final String PROPERTY_PATH = "path";
	/**
	 * Keys usable on any object kind, together with path just above; two constants with the same
	 * value name the same key, so reuse one of these before adding a new name.
	 */
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String PROPERTY_CREATED = "created";
	public static final String PROPERTY_CREATEDBY = "createdBy";
	public static final String PROPERTY_LASTMODIFIED = "lastModified";
	public static final String PROPERTY_LASTMODIFIEDBY = "lastModifiedBy";
	public static final String PROPERTY_STATE = "state";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_OWNER = "owner";
	public static final String PROPERTY_SOURCELOCATION = "sourceLocation";
	/**
	 * The default limit keys differ from majorVersionLimit and minorVersionLimit in the file group
	 * by putting default in front and capitalising the next word, e.g. majorVersionLimit becomes
	 * defaultMajorVersionLimit.
	 */
	public static final String PROPERTY_DEFAULTVERSIONLIMITS_MAJOR = "defaultMajorVersionLimit";
 	public static final String PROPERTY_DEFAULTVERSIONLIMITS_MINOR = "defaultMinorVersionLimit";

	// File Properties
	public static final String PROPERTY_VERSION = "version";
	/**
	 * File-level keys, continuing from version just above; size here is a plain key, while the
	 * manifest and sync groups below use their own prefixed size keys.
	 */
	public static final String PROPERTY_SIZE = "size";
	public static final String PROPERTY_CONTENTTYPE = "contentType";
	public static final String PROPERTY_DIGEST = "digest";
	public static final String PROPERTY_VERSIONLIMITS_MAJOR = "majorVersionLimit";
	public static final String PROPERTY_VERSIONLIMITS_MINOR = "minorVersionLimit";
	public static final String PROPERTY_PROPERTIESLASTMODIFIED = "propertiesLastModified";
	public static final String PROPERTY_PROPERTIESLASTMODIFIEDBY = "propertiesLastModifiedBy";
	/**
	 * The boolean-style keys keep the is prefix inside the value, so a lookup must use isLocked,
	 * not locked.
	 */
	public static final String PROPERTY_ISLOCKED = "isLocked";
	public static final String PROPERTY_ISVERSIONED = "isVersioned";
	public static final String PROPERTY_SYNCABLE = "syncable";
	public static final String PROPERTY_SIGNATURES = "signatures";
	/**
	 * These three keys describe an entry inside the signatures property, not the file itself;
	 * their values are short words without any signing prefix.
	 */
	public static final String PROPERTY_SIGNING_REASON = "reason"; // Signature property
	public static final String PROPERTY_SIGNING_ROLE = "signatoryRole"; // Signature property
	public static final String PROPERTY_SIGNING_COMMENT = "comment"; // Signature property
	public static final String PROPERTY_DOCUMENTATION = "documentation";
	
	// Job Properties
	public static final String PROPERTY_HEALTHSTATUS = "healthStatus";
	/**
	 * Job keys, together with healthStatus just above.
	 */
	public static final String PROPERTY_LASTRUNDATE = "lastRunDate";
	public static final String PROPERTY_RUNASOWNER = "runAsOwner";
	/**
	 * The three newOutputs_ values join a shared prefix with an underscore, unlike the camelCase
	 * keys around them, so lookups must use that exact underscored spelling.
	 */
	public static final String PROPERTY_JOB_NEWFILE_VERSIONING = "newOutputs_enableVersion";
	public static final String PROPERTY_JOB_NEWFILE_VERSIONTYPE = "newOutputs_versionType";
	public static final String PROPERTY_JOB_NEWFILE_CUSTOMVERSION = "newOutputs_customVersion";
	public static final String PROPERTY_JOB_LOGSLOCATION = "logsLocation";
	public static final String PROPERTY_JOB_RESULTSLOCATION = "resultsLocation";
	public static final String PROPERTY_JOB_MANIFESTLOCATION = "manifestLocation";

	// OverAll Job and JobParameter Properties
	public static final String PROPERTY_SESSIONID = "sessionId";
	/**
	 * Keys for one job run and its parameters, together with sessionId just above; runAsUser here
	 * and runAsOwner in the job group are distinct keys with different values.
	 */
	public static final String PROPERTY_STATUSMSG = "statusMsg";
	public static final String PROPERTY_DETAILSTATUS = "detailStatus";
	public static final String PROPERTY_SUMMARYSTATUS = "summaryStatus";
	public static final String PROPERTY_SUBMITTED = "submitted";
	public static final String PROPERTY_RUNASUSER = "runAsUser";
	public static final String PROPERTY_SUBMITTEDBY = "submittedBy";
	
	/**
	 * Every manifest key carries a manifest prefix in its value, so none shares a key with the
	 * plain name, size or lastModified keys in the shared and file groups.
	 */
	public static final String PROPERTY_MANIFEST_TYPE = "manifestType";
	public static final String PROPERTY_MANIFEST_VERSION = "manifestVersion";
	public static final String PROPERTY_MANIFEST_NAME = "manifestName";
	public static final String PROPERTY_MANIFEST_FULLPATH = "manifestFullPath";
    public static final String PROPERTY_MANIFEST_LASTMODIFIED = "manifestLastModified";
    public static final String PROPERTY_MANIFEST_SIZE = "manifestSize";
    /**
     * Formatted-size keys append Formatted to the base key's value, e.g. manifestSize becomes
     * manifestSizeFormatted; the sync group follows the same rule.
     */
    public static final String PROPERTY_MANIFEST_SIZEFORMATTED = "manifestSizeFormatted";
    
    /**
     * Metric names break the camelCase pattern: they start with a capital letter and join words
     * with underscores, e.g. Total_Execution_Time, and must be matched with that exact case.
     */
    public static final String PROPERTY_METRIC_JOB = "Job";
	public static final String PROPERTY_METRIC_PROGRAMS = "Programs";
	public static final String PROPERTY_METRIC_INPUTS = "Inputs";
	public static final String PROPERTY_METRIC_INPUTS_REFERENCED = "Inputs_Referenced";
	public static final String PROPERTY_METRIC_TOTAL_INPUTS = "Total_Inputs";
	public static final String PROPERTY_METRIC_OUTPUTS = "Outputs";
	public static final String PROPERTY_METRIC_OUPUTS_REFERENCED = "Outputs_Referenced";
	public static final String PROPERTY_METRIC_TOTAL_EXEC_TIME = "Total_Execution_Time";
	
	// Process Flow Properties
	public static final String PROPERTY_DEFINITION_ID = "definitionID";
	/**
	 * Process-flow keys, together with definitionID just above; that value ends in upper-case ID
	 * while processFlowId uses Id, and since keys are case-sensitive both spellings must stay as
	 * written.
	 */
	public static final String PROPERTY_DEFINITION_DEPLOYEDVERSION = "definitionVersion";
	public static final String PROPERTY_PROCESSFLOW_ID = "processFlowId";
	public static final String PROPERTY_PROCESSFLOW_STATUS = "processFlowStatus";
	public static final String PROPERTY_PROCESSFLOW_CREATIONMETHOD = "creationMethod";
	public static final String PROPERTY_PROCESSFLOW_AUTOFLOWTYPE = "autoflowType";
	public static final String PROPERTY_PROCESSFLOW_AUTOFLOWSOURCE = "autoflowSource";
	
	// Process Flow Task Properties
	public static final String PROPERTY_ELEMENTID = "elementId";
	/**
	 * Task keys, together with elementId just above.
	 */
	public static final String PROPERTY_TASKID = "taskId";
	public static final String PROPERTY_ELEMENTTYPE = "elementType";
	public static final String PROPERTY_ASSIGNEDDATE = "dateAssigned";
	public static final String PROPERTY_STARTEDDATE = "dateStarted";
	public static final String PROPERTY_ASSIGNEE= "assignee";
	/**
	 * assigneeID ends in upper-case ID, unlike taskId and elementId, so the case of each value
	 * matters when matching.
	 */
	public static final String PROPERTY_ASSIGNEEID = "assigneeID";
	public static final String PROPERTY_ASSIGNEE_DISPLAYNAME = "assigneeDisplayName";
	public static final String PROPERTY_ACTUALHOURS = "actualHours";
	public static final String PROPERTY_PRIORITY = "priority";
	public static final String PROPERTY_COMPLEXITY = "complexity";
	public static final String PROPERTY_DUEDATE = "dueDate";
	/**
	 * Not a key but a fixed display string, bracketed in the same way as SAS_CREATOR.
	 */
	public static final String FORMATTED_USERTASK_UNASSIGNED = "<unassigned>";
	
	// Job Properties
	public static final String PROPERTY_JOBVERSION = "jobVersion";
	/**
	 * A second job group with jobVersion, jobPath and message; none of its values repeats one from
	 * the earlier job group.
	 */
	public static final String PROPERTY_JOBPATH = "jobPath";
	public static final String PROPERTY_MESSAGE = "message";
	// Alert Properties
	public static final String PROPERTY_SUBJECT = "subject";
	/**
	 * Alert keys, together with subject just above.
	 */
	public static final String PROPERTY_JOBDETAILS = "jobDetails";
	public static final String PROPERTY_RECIPIENT = "recipient";

	/**
	 * Completion keys; totalActualHours has a different value from actualHours in the task group,
	 * so the two are separate entries.
	 */
	public static final String PROPERTY_COMPLETED = "completed";
	public static final String PROPERTY_COMPLETEDBY = "completedBy";
	public static final String PROPERTY_TOTALHOURS = "totalActualHours";
	public static final String PROPERTY_COMPLETIONCOMMENT = "completionComment";
	public static final String PROPERTY_COMPLETEDSTATUS = "completedStatus";
	
	//Signal Task Properties
	public static final String PROPERTY_SIGNALEDBY = "signaledBy";
	/**
	 * Signal task keys, together with signaledBy just above.
	 */
	public static final String PROPERTY_SIGNALNAME = "signalName";
	
	//Workflow Process Properties
	public static final String PROPERTY_DATEASSIGNED="dateAssigned";
	public static final String PROPERTY_DATESTARTED="dateStarted";
	
	// Search Properties
	public static final String PROPERTY_SEARCH_ROWCOUNT = "rowCount";
	/**
	 * Search keys, together with rowCount just above; the from and to last-modified values differ
	 * from lastModified, so a search range never shares a key with an object's own date.
	 */
	public static final String PROPERTY_SEARCH_TOKEN = "token";
	public static final String PROPERTY_SEARCH_LIMITREACHED = "limitReached";
	public static final String PROPERTY_SEARCH_TOLASTMODIFIED = "toLastModified";
	public static final String PROPERTY_SEARCH_FROMLASTMODIFIED = "fromLastModified";
	
	//Schedule Properties
	public static final String PROPERTY_SCHEDULEID = "scheduleId";
	/**
	 * Schedule keys, together with scheduleId just above; jobLocation is a different value from
	 * jobPath in the second job group.
	 */
	public static final String PROPERTY_JOBLOCATION = "jobLocation";

	/**
	 * Every trigger key carries the trigger prefix in both the constant name and the value.
	 */
	public static final String PROPERTY_TRIGGER_TYPE = "triggerType";
	public static final String PROPERTY_TRIGGER_STARTDATE = "triggerStartDate";
	public static final String PROPERTY_TRIGGER_INTERVAL = "triggerInterval";
	public static final String PROPERTY_TRIGGER_WEEKDAYS = "triggerWeekdays";
	public static final String PROPERTY_TRIGGER_ENDDATE = "triggerEndDate";
	public static final String PROPERTY_TRIGGER_OCCURRENCES = "triggerOccurrences";
	public static final String PROPERTY_TRIGGER_REPEATFOREVER = "triggerRepeatForever";
	
	
	/* Properties for Users/Groups/Roles */
	public static final String PROPERTY_USERID = "userId";
	/**
	 * User, group and role keys, together with userId just above.
	 */
	public static final String PROPERTY_DISPLAYNAME = "displayName";
	public static final String PROPERTY_FIRSTNAME = "firstName";
	public static final String PROPERY_LASTNAME = "lastName";
	public static final String PROPERTY_DEPARTMENT = "department";
	public static final String PROPERTY_PHONE = "phone";
	public static final String PROPERTY_EMAIL = "email";
	public static final String PROPERTY_LOCKEDBY = "lockedBy";
	public static final String PROPERTY_LOCKEDDATE = "lockedDate";
	public static final String PROPERTY_ACCOUNTTYPE = "accountType";
	public static final String PROPERTY_LICENSETYPE = "licenseType";
	public static final String PROPERTY_ISACTIVE = "isActive";
	public static final String PROPERTY_ACTIVATIONDATE = "activationDate";
	public static final String PROPERTY_DEACTIVATIONDATE = "deactivationDate";
	public static final String PROPERTY_EXTERNALAUTHENTICATOR = "externalAuthenticator";
	public static final String PROPERTY_EXTERNALAUTHENTICATOR_USERNAME = "externalAuthenticatorUserName";
	/**
	 * The value spells Signon with a lower-case o, so lookups must use singleSignonId exactly.
	 */
	public static final String PROPERTY_SINGLESIGNONID = "singleSignonId";
	public static final String PROPERTY_LASTLOGIN = "lastLoggedIn";
	public static final String PROPERTY_PASSWORD_ISEXPIRED = "passwordIsExpired";
	public static final String PROPERTY_PASSWORD_CREATEDDATE = "passwordCreatedDate";
	public static final String PROPERTY_PASSWORD_EXPDATE = "passwordExpirationDate";
	/**
	 * Built by appending _SASFmt to the expiration-date key, giving passwordExpirationDate_SASFmt;
	 * joining two constants is itself a constant expression, so this key is treated just like the
	 * literal ones above.
	 */
	public static final String PROPERTY_PASSWORD_EXPDATE_SASFMT = PROPERTY_PASSWORD_EXPDATE + "_SASFmt";
	
	// File Synch Status
	public static final String PROPERTY_SYNC_FILEPATH = "filePath";
	/**
	 * Sync keys, together with filePath just above; they describe one file from three sides: the
	 * version synced into the workspace (sync prefix), the workspace copy (workspace prefix) and
	 * the repository copy (repo prefix).
	 */
	public static final String PROPERTY_SYNC_FILESTATUS = "fileStatus";
	public static final String PROPERTY_SYNC_FILECHECKOUTSTATUS = "fileCheckOutStatus";
	public static final String PROPERTY_SYNC_SYNCFILESTATUS = "syncFileStatus";
	public static final String PROPERTY_SYNC_SYNCFILEVERSION = "syncFileVersion";
	/**
	 * The value adds Repo, which the constant name leaves out: syncFileRepoSize.
	 */
	public static final String PROPERTY_SYNC_SYNCFILESIZE = "syncFileRepoSize";
	public static final String PROPERTY_SYNC_SYNCFILESIZE_FORMATTED = "syncFileRepoSizeFormatted";
	public static final String PROPERTY_SYNC_SYNCLASTMODIFIED = "syncRepoLastModifiedDate";
	/**
	 * Each SAS-date key inserts SAS before the trailing Date of its plain key, e.g. syncDate
	 * becomes syncSASDate, even though the constant names end in either _SASDATE or _SAS.
	 */
	public static final String PROPERTY_SYNC_SYNCLASTMODIFIED_SASDATE = "syncRepoLastModifiedSASDate";
	public static final String PROPERTY_SYNC_SYNCDATE = "syncDate";
	public static final String PROPERTY_SYNC_SYNCDATE_SAS = "syncSASDate";
	
	/**
	 * Workspace-side keys; their size and date values start with workspace, while the constant
	 * names shorten it to WS.
	 */
	public static final String PROPERTY_SYNC_WSFILESIZE = "workspaceFileSize";
	public static final String PROPERTY_SYNC_WSFILESIZE_FORMATTED = "workspaceFileSizeFormatted";
	public static final String PROPERTY_SYNC_WSLASTMODIFIED = "workspaceLastModifiedDate";
	public static final String PROPERTY_SYNC_WSLASTMODIFIED_SAS = "workspaceLastModifiedSASDate";
	/**
	 * Repository-side keys; repoFileCheckedOutUser is a separate key from repoFileCheckedOut, not
	 * a part of it.
	 */
	public static final String PROPERTY_SYNC_REPOFILEVERSION = "repoFileVersion";
	public static final String PROPERTY_SYNC_REPOFILECHECKEDOUT = "repoFileCheckedOut";
	public static final String PROPERTY_SYNC_REPOFILECHECKEDOUTUSER = "repoFileCheckedOutUser";
	public static final String PROPERTY_SYNC_REPOLASTMODIFIED = "repoLastModifiedDate";
	public static final String PROPERTY_SYNC_REPOLASTMODIFIED_SAS = "repoLastModifiedSASDate";
	public static final String PROPERTY_SYNC_REPOFILESIZE = "repoFileSize";
	public static final String PROPERTY_SYNC_REPOFILESIZE_FORMATTED = "repoFileSizeFormatted";
	
	//File Sync Status Descriptions
	public static final String DESC_SYNC_FILEPATH = "File path";
	/**
	 * Display text for the sync keys, one per PROPERTY_SYNC_ constant; the names mostly match by
	 * swapping the prefix, but DESC_SYNC_SYNCLASTMODIFIED_SAS pairs with
	 * PROPERTY_SYNC_SYNCLASTMODIFIED_SASDATE, and DESC_SYNC_REPOFILECHECKEDOUT_USER pairs with
	 * PROPERTY_SYNC_REPOFILECHECKEDOUTUSER.
	 */
	public static final String DESC_SYNC_FILESTATUS = "File status";
	public static final String DESC_SYNC_FILECHECKOUTSTATUS = "File check out status";
	public static final String DESC_SYNC_SYNCFILESTATUS = "File synchronization status";
	public static final String DESC_SYNC_SYNCFILEVERSION = "The version of the repository file that was synchronized to the workspace";
	public static final String DESC_SYNC_SYNCFILESIZE = "The file size of the repository file synchronized to the workspace";
	public static final String DESC_SYNC_SYNCFILESIZE_FORMATTED = "The formatted file size of the repository file synchronized to the workspace";
	/**
	 * These values are sentences, not keys, so rewording them changes what is shown and no lookup.
	 */
	public static final String DESC_SYNC_SYNCLASTMODIFIED = "The date of the repository file version that was synchronized to the workspace was last modified";
	public static final String DESC_SYNC_SYNCLASTMODIFIED_SAS = "The SAS date of the repository file version that was synchronized to the workspace was last modified";
	public static final String DESC_SYNC_SYNCDATE = "The file synchronization date";
	public static final String DESC_SYNC_SYNCDATE_SAS = "The file synchronization SAS date";
	public static final String DESC_SYNC_WSFILESIZE = "The file size of the workspace file";
	public static final String DESC_SYNC_WSFILESIZE_FORMATTED = "The formatted file size of the workspace file";
	public static final String DESC_SYNC_WSLASTMODIFIED = "Date the workspace file was last modified";
	public static final String DESC_SYNC_WSLASTMODIFIED_SAS = "SAS date the workspace file was last modified";
	public static final String DESC_SYNC_REPOLASTMODIFIED = "Date the repository file was last modified";
	public static final String DESC_SYNC_REPOLASTMODIFIED_SAS = "SAS date the repository file was last modified";
	/**
	 * The repository descriptions are short labels, unlike the full sentences used for the sync
	 * and workspace entries above.
	 */
	public static final String DESC_SYNC_REPOFILEVERSION = "File version";
    public static final String DESC_SYNC_REPOFILESIZE = "File size";
    public static final String DESC_SYNC_REPOFILESIZE_FORMATTED = "Formatted file size";
    public static final String DESC_SYNC_REPOFILECHECKEDOUT = "File checked out";
    public static final String DESC_SYNC_REPOFILECHECKEDOUT_USER = "The user that has the repository file checked out";
	
}
