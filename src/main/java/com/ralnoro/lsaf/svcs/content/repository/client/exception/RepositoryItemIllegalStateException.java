package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;

/**
 * Thrown when a repository item is in a state that does not allow the requested operation.
 */
public class RepositoryItemIllegalStateException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    /** State of the item that refused the operation; null when the thrower did not name it. */
    private final RepositoryItemState state;

    /**
     * The path goes to RepositoryItemRuntimeException, so this class keeps no path field of its
     * own.
     */
    public RepositoryItemIllegalStateException(String path, String message) {
        super(path, message);
        this.state = null;
    }

    public RepositoryItemIllegalStateException(String path, RepositoryItemState state, String message) {
        super(path, message);
        this.state = state;
    }

    public RepositoryItemIllegalStateException(String path, String message, Throwable cause) {
        super(path, message, cause);
        this.state = null;
    }

    public RepositoryItemState getState() {
        return state;
    }
}
