package com.ralnoro.lsaf.svcs.execution.job.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Exception for the Job service.
 */
public abstract class JobException extends AbstractCodedCheckedException {
    /**
     * Abstract, so only its subclasses are thrown. Each one carries the URI of the job it
     * concerns.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Should contain the Job location associated with this.
     */
    private final String uri;

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     */
    public JobException( String uri, String errorCode, String message, String localizedMessage ) {
        super( errorCode, message, localizedMessage );
        this.uri = uri;
    }

    /**
     * @param uri
     * @param errorCode
     * @param message
     * @param localizedMessage
     * @param cause
     */
    public JobException( String uri, String errorCode, String message, String localizedMessage, Throwable cause ) {
        // Same as the four-argument form, but also keeps the underlying cause.
        super( errorCode, message, localizedMessage, cause );
        this.uri = uri;
    }

    /**
     * Get-accessor for the Job location for this resource.
     *
     * @return Location for the Job resource this relates to.
     */
    public String getUri() {
        return uri;
    }
}
