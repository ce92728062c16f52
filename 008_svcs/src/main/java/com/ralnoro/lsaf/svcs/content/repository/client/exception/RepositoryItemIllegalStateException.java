package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Thrown when a repository item is in a state that does not allow the requested operation.
 */
public class RepositoryItemIllegalStateException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The path goes to RepositoryItemRuntimeException, so this class keeps no path field of its
     * own.
     */
    public RepositoryItemIllegalStateException(String path, String message) {
        super(path, message);
    }

    public RepositoryItemIllegalStateException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
