/*
 * Holds the message codes for job and task submission status and for job cleanup status as string
 * constants. The class is abstract and declares nothing but these constants. Two longer keys head
 * the submission group and the cleanup group. Each short code starts with a word such as info,
 * warn, error, processing or queued, followed by a dot.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

public abstract class JobSubmissionActionStatusMessageCodes {
	
	  /** Job status message codes **/
    public final static String JOB_SUBMISSION = "JobExecutionService.jobSubmission.status";
    /**
     * The same text as the cleanup OK code, so the two cannot be told apart by value alone.
     */
    public final static String JOB_SUBMISSION_INFO_OK = "info.ok";
    public final static String JOB_SUBMISSION_JOB_ERROR = "error.jobError";
    public final static String JOB_SUBMISSION_JOBSUBID_NOTFOUND = "error.jobSubIdNotFound";
    public final static String JOB_SUBMISSION_INFO_STARTED = "info.jobStarted";
    public final static String JOB_SUBMISSION_INFO_NOT_STARTED = "info.jobNotStarted";
    public final static String JOB_SUBMISSION_INFO_RUNNING = "info.jobRunning";
    /**
     * Cancellation has both a warn and an error code with the same suffix, so the prefix alone
     * separates them.
     */
    public final static String JOB_SUBMISSION_WARN_CANCELED = "warn.jobCanceled";
    public final static String JOB_SUBMISSION_ERROR_CANCELED = "error.jobCanceled";
    public final static String JOB_SUBMISSION_ERROR_FAILED = "error.jobFailed";
    public final static String JOB_SUBMISSION_INFO_COMPLETE = "info.jobComplete";

    /**
     * Codes for the processing steps before and after a published job.
     */
    public final static String JOB_SUBMISSION_INFO_PUBLISHED_JOB_PRE_PROCESSING = "info.prePublishProcessing";
    public final static String JOB_SUBMISSION_INFO_PUBLISHED_JOB_POST_PROCESSING = "info.postPublishProcessing";


    /** Task status message codes **/    
	public final static String JOB_SUBMISSION_INFO_TASK_SUBMITTED = "info.taskSubmitted";
    /**
     * Task codes use the processing and queued prefixes besides info and error.
     */
    public final static String JOB_SUBMISSION_INFO_TASK_RUNNING = "processing.taskRunning";
    public final static String JOB_SUBMISSION_QUEUED_TASK_QUEUED = "queued.taskQueued";

    public final static String JOB_SUBMISSION_ERROR_TASK_CANCELING = "error.taskCanceling";
    public final static String JOB_SUBMISSION_INFO_TASK_COMPLETE = "info.taskComplete";
    /**
     * This task cancellation code shares its suffix with the job-level error.jobCanceled but
     * differs from it in the middle word.
     */
    public final static String JOB_SUBMISSION_ERROR_TASK_CANCELED = "error.taskCanceled";
    public final static String JOB_SUBMISSION_ERROR_TASK_ENDED = "error.taskEnded";
    public final static String JOB_SUBMISSION_ERROR_TASK_FAILED = "error.taskFailed";
    /**
     * These two codes describe a run that completed with SAS errors or SAS warnings, as opposed to
     * a failed run.
     */
    public final static String JOB_SUBMISSION_SAS_ERROR = "error.completedWithSASErrors";
    public final static String JOB_SUBMISSION_SAS_WARNING = "warn.completedWithSASWarnings";
    
    /** Job cleanup message codes **/
    public final static String JOB_SUBMISSION_CLEANUP = "JobExecutionService.jobSubmission.cleanup.status";
    public final static String JOB_SUBMISSION_CLEANUP_INFO_OK = "info.ok";
    /**
     * The cleanup error codes below cover an unexpected error, denied privilege, a missing object,
     * a failed run-as, and session deletion.
     */
    public final static String JOB_SUBMISSION_CLEANUP_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
    public final static String JOB_SUBMISSION_CLEANUP_ERROR_PRIVILEGE_ACCESS_DENIED = "error.privilegeAccessDenied";
    public final static String JOB_SUBMISSION_CLEANUP_ERROR_OBJECT_MISSING = "error.objectMissing";
    public final static String JOB_SUBMISSION_CLEANUP_ERROR_RUNAS_FAILED = "error.runAsFailed";
    public final static String JOB_SUBMISSION_CLEANUP_ERROR_SESSION_DELETE = "error.sessionDelete";
    /**
     * The only warning among the cleanup codes, for a job whose state does not allow cleanup.
     */
    public final static String JOB_SUBMISSION_CLEANUP_WARN_INVALID_STATE = "warn.invalidStateForCleanup";
}
