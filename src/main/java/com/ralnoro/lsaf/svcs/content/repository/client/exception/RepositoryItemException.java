package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Base of the checked errors about the repository item at one path.
 */
public abstract class RepositoryItemException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public RepositoryItemException(String path, String message) {
        super(message);
        this.path = path;
    }

    public RepositoryItemException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
