package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when trying to access a content repository object which does not exist
 */
public class RepositoryItemNotFoundException extends RepositoryItemException {

    private static final long serialVersionUID = 5370672220659925431L;

    /**
     * path is the missing item's path and is passed on with the message.
     */
    public RepositoryItemNotFoundException(String path, String message) {
        super(path, message);
    }
}
