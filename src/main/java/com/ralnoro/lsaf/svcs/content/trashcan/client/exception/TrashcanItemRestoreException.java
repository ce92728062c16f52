package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be restored.
 */
public class TrashcanItemRestoreException extends TrashcanItemException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemRestoreException(String path, String message) {
        super(path, message);
    }

    public TrashcanItemRestoreException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
