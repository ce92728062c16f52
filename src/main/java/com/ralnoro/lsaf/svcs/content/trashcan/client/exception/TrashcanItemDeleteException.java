package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when a trashcan item cannot be deleted permanently.
 */
public class TrashcanItemDeleteException extends TrashcanItemException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemDeleteException(String path, String message) {
        super(path, message);
    }

    public TrashcanItemDeleteException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
