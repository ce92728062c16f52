package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when the parent container of a path does not exist.
 */
public class RepositoryParentPathNotFoundException extends RepositoryPathNotFoundException {
    private static final long serialVersionUID = 1L;

    public RepositoryParentPathNotFoundException(String path, String message) {
        super(path, message);
    }
}
