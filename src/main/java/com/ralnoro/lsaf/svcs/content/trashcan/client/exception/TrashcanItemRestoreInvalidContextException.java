package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be restored because the item would be restored into a context that is not valid.
 */
public class TrashcanItemRestoreInvalidContextException extends TrashcanItemRestoreException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemRestoreInvalidContextException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
