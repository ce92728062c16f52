package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a deleted item cannot be restored because its context is not valid.
 */
public class RepositoryItemRestoreInvalidContextException extends RepositoryItemRestoreException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemRestoreInvalidContextException(String path, String message) {
        super(path, message);
    }
}
