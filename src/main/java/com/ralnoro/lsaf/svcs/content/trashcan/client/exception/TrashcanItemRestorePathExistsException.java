package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be restored because an item already exists at the path to restore to.
 */
public class TrashcanItemRestorePathExistsException extends TrashcanItemRestoreException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemRestorePathExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
