package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Declared directly under AbstractRuntimeException; it carries no path, only a message and an
 * optional cause.
 */
public class RepositoryWorkingVersionProviderException  extends AbstractRuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct with a message
     * @param message the exception message
     */
    public RepositoryWorkingVersionProviderException(String message) {
        super(message);
    }

    /**
     * Construct with a message and a root cause
     * @param message the exception message
     * @param cause the root cause of this exception
     */
    public RepositoryWorkingVersionProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
