package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when no trashcan item exists at the given path.
 */
public class TrashcanItemPathNotFoundException extends TrashcanItemNotFoundException {
    private static final long serialVersionUID = 1L;

    public TrashcanItemPathNotFoundException(String path, String message) {
        super(path, message);
    }

    public TrashcanItemPathNotFoundException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
