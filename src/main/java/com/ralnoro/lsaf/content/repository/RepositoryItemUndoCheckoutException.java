package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to undo checkout on a repository item
 */
public class RepositoryItemUndoCheckoutException extends RepositoryItemException {

    private static final long serialVersionUID = 4501056759131620067L;

    /**
     * path names the item whose checkout could not be undone.
     */
    public RepositoryItemUndoCheckoutException(String path, String message) {
        super(path, message);
    }
}
