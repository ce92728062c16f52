package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when the working version of a checked out file cannot be read or stored.
 */
public class RepositoryWorkingVersionException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryWorkingVersionException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
