/*
 * Unchecked error for a failed read of repository data, built from a message and the underlying
 * cause.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents a failure reading repository data.
 */
public class RepositoryDataAccessException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryDataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
