package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository limit does not allow more items.
 */
public class RepositoryLimitReachedException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryLimitReachedException(String message) {
        super(message);
    }
}
