package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents a failure inside the content store.
 */
public class InternalRepositoryException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    public InternalRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
