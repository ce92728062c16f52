package com.ralnoro.lsaf.svcs.content.depot.client.exception;

/**
 * Represents an error when a version of a depot file does not exist.
 */
public class DepotItemVersionNotFoundException extends DepotItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String version;

    public DepotItemVersionNotFoundException(String path, String version, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }
}
