package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when accessing a repository object that is checked out
 */
public class RepositoryItemCheckedoutException extends RepositoryItemRuntimeException {

    private static final long serialVersionUID = -6845202811243017626L;

    /**
     * Arguments are the item path, then the message, as in the other item exceptions.
     */
    public RepositoryItemCheckedoutException(String path, String message) {
        super(path, message);
    }
}
