package com.ralnoro.lsaf.svcs.execution.job.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * A generic exception related to validation of a parameter value
 */
public class JobParameterValidationException extends AbstractRuntimeException {

    /**
     * This extends a runtime exception rather than JobException, so it carries no job URI.
     */
    private static final long serialVersionUID = -4827809149599176187L;
    private final String messageCode;

    public JobParameterValidationException(String message, String messageCode) {
        super(message);
        this.messageCode = messageCode;
    }

    /**
     * This form always leaves the message code null. No constructor takes both a code and a cause.
     */
    public JobParameterValidationException(String message, Throwable cause) {
        super(message, cause);
        this.messageCode = null;
    }

    /**
     * Get the message code associated with this exception.
     *
     * @return message identifier, or null if none was given.
     */
    public String getMessageCode() {
        return messageCode;
    }
}
