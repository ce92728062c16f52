package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to checkout a repository item
 */
public class RepositoryItemCheckoutException extends RepositoryItemException {

    private static final long serialVersionUID = -5795214898571321004L;

    /**
     * Raised when checking out the item at path fails.
     */
    public RepositoryItemCheckoutException(String path, String message) {
        super(path, message);
    }
}
