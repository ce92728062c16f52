/*
 * Unchecked base for the repository service errors; both constructors hand the message, and the
 * cause when given, straight to the shared runtime exception base.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Base of the unchecked errors of the repository service.
 */
public abstract class RepositoryRuntimeException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryRuntimeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so it shows in the stack trace.
     */
    public RepositoryRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
