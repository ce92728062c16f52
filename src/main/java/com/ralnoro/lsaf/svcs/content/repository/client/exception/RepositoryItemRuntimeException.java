package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Base of the unchecked errors about the repository item at one path.
 */
public abstract class RepositoryItemRuntimeException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public RepositoryItemRuntimeException(String path, String message) {
        super(message);
        this.path = path;
    }

    public RepositoryItemRuntimeException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
