package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository container already exists at a path.
 */
public class RepositoryContainerExistsException extends RepositoryItemExistsException {
    private static final long serialVersionUID = 1L;

    public RepositoryContainerExistsException(String path, String message) {
        super(path, message);
    }

    public RepositoryContainerExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
