package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Base of the errors when a trashcan item does not exist.
 */
public abstract class TrashcanItemNotFoundException extends TrashcanItemException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemNotFoundException(String path, String message) {
        super(path, message);
    }

    public TrashcanItemNotFoundException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
