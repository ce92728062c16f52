package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item was permanently deleted.
 */
public class RepositoryItemDeletedException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemDeletedException(String path, String message) {
        super(path, message);
    }
}
