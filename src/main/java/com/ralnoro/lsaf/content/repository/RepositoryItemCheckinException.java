package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to check in a repository item
 */
public class RepositoryItemCheckinException extends RepositoryItemException {

    private static final long serialVersionUID = -542495078075872408L;

    /**
     * Raised when checking in the item at path fails.
     */
    public RepositoryItemCheckinException(String path, String message) {
        super(path, message);
    }
}
