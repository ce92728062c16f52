package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository file cannot be checked out.
 */
public class CheckoutException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public CheckoutException(String path, String message) {
        super(path, message);
    }
}
