package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item to synchronize does not exist.
 */
public class SynchronizationItemNotFoundException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemNotFoundException(String path, String message) {
        super(path, message);
    }

    public SynchronizationItemNotFoundException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
