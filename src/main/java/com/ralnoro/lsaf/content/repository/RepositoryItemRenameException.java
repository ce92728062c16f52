package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when fail to rename a repository item
 */
public class RepositoryItemRenameException extends RepositoryItemException {

    private static final long serialVersionUID = -2170081201561395274L;

    /**
     * path names the item whose rename failed.
     */
    public RepositoryItemRenameException(String path, String message) {
        super(path, message);
    }
}
