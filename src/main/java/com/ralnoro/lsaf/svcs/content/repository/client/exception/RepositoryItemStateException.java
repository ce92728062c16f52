package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when the state of a repository item cannot be changed.
 */
public class RepositoryItemStateException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemStateException(String path, String message) {
        super(path, message);
    }
}
