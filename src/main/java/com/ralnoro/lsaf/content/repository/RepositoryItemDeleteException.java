package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to delete a repository item
 */
public class RepositoryItemDeleteException extends RepositoryItemException {

    private static final long serialVersionUID = -2515354368514310697L;

    /**
     * path names the item that could not be deleted.
     */
    public RepositoryItemDeleteException(String path, String message) {
        super(path, message);
    }
}
