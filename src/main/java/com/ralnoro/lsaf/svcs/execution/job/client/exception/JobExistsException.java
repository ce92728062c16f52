package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Exception for Job team.
 */
public class JobExistsException extends JobException {

    /**
     * It has no constructor that takes a cause.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobExistsException( String uri, String errorCode, String message, String localizedMessage ) {
        super( uri, errorCode, message, localizedMessage );
    }
}
