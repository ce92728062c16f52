package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item is not in a state that allows the action.
 */
public class RepositoryItemInvalidStateException extends RepositoryItemRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemInvalidStateException(String path, String message) {
        super(path, message);
    }
}
