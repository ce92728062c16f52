package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a version of the file at a path does not exist.
 */
public class RepositoryVersionNotFoundException extends RepositoryItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String version;

    public RepositoryVersionNotFoundException(String path, String version, String message) {
        super(message);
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
