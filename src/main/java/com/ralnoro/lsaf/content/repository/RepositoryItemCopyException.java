package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to copy a repository item.
 */
public class RepositoryItemCopyException extends RepositoryItemException {

    private static final long serialVersionUID = -8627109652671757664L;

    /**
     * path names the item whose copy failed.
     */
    public RepositoryItemCopyException(String path, String message) {
        super(path, message);
    }
}
