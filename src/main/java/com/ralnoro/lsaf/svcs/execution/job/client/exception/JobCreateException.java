package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception for Job team.
 */
public class JobCreateException extends JobException {
    /**
     * A JobException, so the job URI passed here is returned by getUri.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobCreateException( String uri, String errorCode, String message, String localizedMessage ) {
        // Leaves the cause unset. Use the five-argument form to keep the cause.
        super( uri, errorCode, message, localizedMessage );
    }

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     * @param cause
     */
    public JobCreateException(
        String uri,
        String errorCode,
        String message,
        String localizedMessage,
        Throwable cause )
    {
        super( uri, errorCode, message, localizedMessage, cause );
    }
}
