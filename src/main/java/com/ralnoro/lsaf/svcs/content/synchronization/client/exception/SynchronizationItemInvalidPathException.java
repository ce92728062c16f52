package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item path does not lead to a valid location.
 */
public class SynchronizationItemInvalidPathException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemInvalidPathException(String path, String message) {
        super(path, message);
    }

    public SynchronizationItemInvalidPathException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
