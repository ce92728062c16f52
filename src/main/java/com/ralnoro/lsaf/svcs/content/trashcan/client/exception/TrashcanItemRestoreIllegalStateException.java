package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be restored because the state of the parent container does not allow the restore.
 */
public class TrashcanItemRestoreIllegalStateException extends TrashcanItemRestoreException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemRestoreIllegalStateException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
