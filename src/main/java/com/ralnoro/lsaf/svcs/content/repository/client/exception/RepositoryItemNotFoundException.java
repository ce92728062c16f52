package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be found. Subclasses tell by what it was looked up.
 */
public class RepositoryItemNotFoundException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemNotFoundException(String message) {
        super(message);
    }

    public RepositoryItemNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
