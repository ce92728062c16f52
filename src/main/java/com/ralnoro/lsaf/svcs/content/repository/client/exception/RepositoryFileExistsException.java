package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository file already exists at a path.
 */
public class RepositoryFileExistsException extends RepositoryItemExistsException {
    private static final long serialVersionUID = 1L;

    public RepositoryFileExistsException(String path, String message) {
        super(path, message);
    }

    public RepositoryFileExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
