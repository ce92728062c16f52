package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception is thrown when a job is interrupted.
 */
public class JobInterruptException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message
     *
     * @param msg the message used to describe the exception
     */
    public JobInterruptException(final String msg) {
        super(msg);
    }

    /**
     * Passes the cause on, so the underlying failure stays attached when this is rethrown.
     */
    public JobInterruptException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

}
