package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be deleted.
 */
public class RepositoryItemDeleteException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemDeleteException(String path, String message) {
        super(path, message);
    }
}
