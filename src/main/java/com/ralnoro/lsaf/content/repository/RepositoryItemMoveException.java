package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to move a repository item
 */
public class RepositoryItemMoveException extends RepositoryItemException {

    private static final long serialVersionUID = -3820033496138889023L;

    /**
     * path names the item whose move failed.
     */
    public RepositoryItemMoveException(String path, String message) {
        super(path, message);
    }
}
