package com.ralnoro.lsaf.svcs.content.project.client.exception;

/**
 * Represents an error when no project exists at the given path.
 */
public class ProjectPathNotFoundException extends ProjectNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public ProjectPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
