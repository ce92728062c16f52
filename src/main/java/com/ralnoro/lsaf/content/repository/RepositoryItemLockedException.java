package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when accessing a locked repository item
 */
public class RepositoryItemLockedException extends RepositoryItemRuntimeException {

    private static final long serialVersionUID = 572886990891593501L;

    /**
     * path names the locked item that was being accessed.
     */
    public RepositoryItemLockedException(String path, String message) {
        super(path, message);
    }
}
