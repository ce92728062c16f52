package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

/**
 * Represents an error when an item cannot be reverted.
 */
public class SynchronizationItemRevertException extends SynchronizationItemException {
    private static final long serialVersionUID = 1L;

    public SynchronizationItemRevertException(String path, String message) {
        super(path, message);
    }
}
