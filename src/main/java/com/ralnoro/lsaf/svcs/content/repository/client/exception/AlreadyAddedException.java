package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when an item to add to the repository was added in the meantime.
 */
public class AlreadyAddedException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public AlreadyAddedException(String path, String message) {
        super(path, message);
    }
}
