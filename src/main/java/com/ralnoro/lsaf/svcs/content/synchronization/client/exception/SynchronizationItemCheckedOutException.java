package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item is checked out.
 */
public class SynchronizationItemCheckedOutException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemCheckedOutException(String path, String message) {
        super(path, message);
    }
}
