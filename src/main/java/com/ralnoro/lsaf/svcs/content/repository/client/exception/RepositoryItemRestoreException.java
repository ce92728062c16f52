package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a deleted repository item cannot be restored.
 */
public class RepositoryItemRestoreException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemRestoreException(String path, String message) {
        super(path, message);
    }

    public RepositoryItemRestoreException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
