package com.ralnoro.lsaf.svcs.content.depot.client.exception;

/**
 * Represents an error when no depot item exists at the given path.
 */
public class DepotItemPathNotFoundException extends DepotItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public DepotItemPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
