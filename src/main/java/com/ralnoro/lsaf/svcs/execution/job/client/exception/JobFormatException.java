package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception for Job team.
 */
public class JobFormatException extends JobException {

    /**
     * Here the job argument is passed as the URI, so getUri returns it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For a format problem found without a job location or error code.
     */
    public JobFormatException( String message ) {
        super( null, null, message, message );
    }

    /**
     * @param job
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobFormatException( String job, String errorCode, String message, String localizedMessage ) {
        super( job, errorCode, message, localizedMessage );
    }

    /**
     * @param job
     * @param errorCode
     * @param message
     * @param localizedMessage
     * @param cause
     */
    public JobFormatException( String job, String errorCode, String message, String localizedMessage, Throwable cause ) {
        // Keeps the underlying cause along with the job location.
        super( job, errorCode, message, localizedMessage, cause );
    }
}
