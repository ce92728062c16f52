package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception for Job team.
 */
public class JobUpdateException extends JobException {
    /**
     * The URI given here is what getUri returns.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobUpdateException( String uri, String errorCode, String message, String localizedMessage ) {
        super( uri, errorCode, message, localizedMessage );
    }

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     * @param cause
     */
    public JobUpdateException(
        String uri,
        String errorCode,
        String message,
        String localizedMessage,
        Throwable cause )
    {
        // Keeps the cause that made the update fail.
        super( uri, errorCode, message, localizedMessage, cause );
    }
}
