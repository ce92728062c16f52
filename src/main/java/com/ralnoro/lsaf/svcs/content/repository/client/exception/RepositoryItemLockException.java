package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be locked.
 */
public class RepositoryItemLockException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemLockException(String path, String message) {
        super(path, message);
    }
}
