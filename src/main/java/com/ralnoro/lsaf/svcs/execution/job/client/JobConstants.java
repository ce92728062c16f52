/*
 * Holds the constants for job execution: attribute names, the run action name, a parameter mask
 * and length limit, schedule property names and three job submitter options. The private
 * constructor keeps the class from being instantiated.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A class to store constants used in job execution package.
 * 
 */
public final class JobConstants {
    // Private constructor
    private JobConstants() {

    }

    // General job related variables
    public static final String ATTRIBUTE_RUN_AS_USER = "Run-as user";
    public static final String ATTRIBUTE_COMPLETION_STATUS = "Completion status";
    public static final String ATTRIBUTE_JOB_RUN_CONTEXT = "Job run context";
    public static final String ACTION_RUN = "run";

    public static final String MASKED_PARAMETER_RVAL = "*****";

    public static final int MAX_LENGTH_CHARACTER_PARAMETER_VALUE = 3900;

    // Schedule job properties
    public static final String SCHEDULE_JOB_NAME = "Job name";
    public static final String SCHEDULE_JOB_LOCATION = "Job location";
    public static final String SCHEDULE_JOB_VERSION = "Job version";
    public static final String SCHEDULE_JOB_PARAMETER_PREFIX = "Job parameter";

    // Job submitter options
    public static final String JOB_SUBMITTER_DEFAULT = "current user";
    /**
     * These submitter options are plain strings with spaces, so code matching them must compare
     * the exact text.
     */
    public static final String JOB_SUBMITTER_SCHEDULE_OWNER = "schedule owner";
    public static final String JOB_SUBMITTER_PF_OWNER = "process flow owner";
}
