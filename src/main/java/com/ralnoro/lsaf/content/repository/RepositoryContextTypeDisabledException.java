package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when trying to access a content repository object located in a disabled context type
 */
public class RepositoryContextTypeDisabledException extends RepositoryItemRuntimeException {

    private static final long serialVersionUID = 7239452164059376765L;

    /**
     * Takes the path of the item being accessed, then the message, and passes both to the parent.
     */
    public RepositoryContextTypeDisabledException(String path, String message) {
        super(path, message);
    }
}
