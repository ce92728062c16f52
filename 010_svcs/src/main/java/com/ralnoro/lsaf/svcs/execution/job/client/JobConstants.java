/*
 * Shared constants for jobs: file extensions, attribute and action names, a placeholder for masked
 * parameter values, two length limits, schedule attribute keys and the submitter choices.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

public final class JobConstants {

    public static final String JOB_EXTENSION = ".job";
    public static final String MANIFEST_EXTENSION = ".mnf";

    public static final String ATTRIBUTE_RUN_AS_USER = "Run-as user";
    public static final String ATTRIBUTE_COMPLETION_STATUS = "Completion status";
    public static final String ATTRIBUTE_JOB_RUN_CONTEXT = "Job run context";

    public static final String ACTION_RUN = "run";

    public static final String MASKED_PARAMETER_RVAL = "*****";

    /**
     * Plain int constants; nothing in this class enforces either limit.
     */
    public static final int MAX_LENGTH_CHARACTER_PARAMETER_VALUE = 3900;
    public static final int MAX_SAS_MACRO_VAR_NAME_LENGTH = 32;

    /*
     * Schedule Constants
     */
    public static final String SCHEDULE_JOB_NAME = "Job name";
    public static final String SCHEDULE_JOB_LOCATION = "Job location";
    public static final String SCHEDULE_JOB_VERSION = "Job version";
    public static final String SCHEDULE_JOB_PARAMETER_PREFIX = "Job parameter";

    public static final String JOB_SUBMITTER_DEFAULT = "current user";
    public static final String JOB_SUBMITTER_SCHEDULE_OWNER = "schedule owner";
    public static final String JOB_SUBMITTER_PF_OWNER = "process flow owner";

    /**
     * The constructor is private and the class is final, so it is never instantiated and its
     * members are read statically.
     */
    private JobConstants() {

    }
}
