/*
 * Reports a failed repository search with a message and an optional cause; unlike the item errors,
 * it holds no path.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository search fails.
 */
public class RepositorySearchException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    public RepositorySearchException(String message) {
        super(message);
    }

    public RepositorySearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
