package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item is already marked for add.
 */
public class SynchronizationItemMarkedForAddException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemMarkedForAddException(String path, String message) {
        super(path, message);
    }
}
