package com.ralnoro.lsaf.svcs.content.depot.client.exception;

/**
 * Represents an error when the parent container of a depot path does not exist.
 */
public class DepotItemParentPathNotFoundException extends DepotItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public DepotItemParentPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
