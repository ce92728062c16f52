package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception for Job team.
 */
public class JobNotFoundException extends JobException {
    /**
     * The job argument becomes the URI returned by getUri. It has no form that takes a cause.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param job
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobNotFoundException( String job, String errorCode, String message, String localizedMessage ) {
        super( job, errorCode, message, localizedMessage );
    }
}
