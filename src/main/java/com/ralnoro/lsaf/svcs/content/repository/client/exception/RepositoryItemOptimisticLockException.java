package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item changed since it was read.
 */
public class RepositoryItemOptimisticLockException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemOptimisticLockException(String path, String message) {
        super(path, message);
    }
}
