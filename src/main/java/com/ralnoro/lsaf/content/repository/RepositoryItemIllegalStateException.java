package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when accessing an item that is in an illegal state
 */
public class RepositoryItemIllegalStateException extends RepositoryItemRuntimeException {

    private static final long serialVersionUID = 7700264736279359917L;

    /**
     * path names the item found in a state that disallows the operation.
     */
    public RepositoryItemIllegalStateException(String path, String message) {
        super(path, message);
    }
}
