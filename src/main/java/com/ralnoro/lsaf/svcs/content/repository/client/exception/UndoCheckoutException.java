package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when the checkout of a repository file cannot be undone.
 */
public class UndoCheckoutException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public UndoCheckoutException(String path, String message) {
        super(path, message);
    }
}
