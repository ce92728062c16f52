package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item is locked.
 */
public class RepositoryItemLockedException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemLockedException(String path, String message) {
        super(path, message);
    }
}
