/*
 * Repository item exception for lock operations that passes the path and message upward, separate
 * from the exception raised on access to a locked item.
 */
package com.ralnoro.lsaf.content.repository;

public class RepositoryItemLockException extends RepositoryItemException {

    private static final long serialVersionUID = 2934837917702772929L;

    public RepositoryItemLockException(String path, String message) {
        super(path, message);
    }
}
