package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be updated.
 */
public class RepositoryItemUpdateException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemUpdateException(String path, String message) {
        super(path, message);
    }
}
