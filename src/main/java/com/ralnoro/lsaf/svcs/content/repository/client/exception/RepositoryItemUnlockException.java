package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be unlocked.
 */
public class RepositoryItemUnlockException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemUnlockException(String path, String message) {
        super(path, message);
    }
}
