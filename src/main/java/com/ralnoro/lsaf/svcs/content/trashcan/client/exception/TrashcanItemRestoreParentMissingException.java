package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be restored because the parent container to restore into no longer exists.
 */
public class TrashcanItemRestoreParentMissingException extends TrashcanItemRestoreException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemRestoreParentMissingException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
