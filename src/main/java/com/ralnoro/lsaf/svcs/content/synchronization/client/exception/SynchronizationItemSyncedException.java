package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item has been synced with the repository.
 */
public class SynchronizationItemSyncedException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemSyncedException(String path, String message) {
        super(path, message);
    }
}
