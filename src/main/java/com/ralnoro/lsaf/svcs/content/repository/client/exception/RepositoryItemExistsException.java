package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item already exists at a path.
 */
public class RepositoryItemExistsException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemExistsException(String path, String message) {
        super(path, message);
    }

    public RepositoryItemExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
