/*
 * Exception raised by unlockFile when a file cannot be unlocked; path and message go to the
 * parent.
 */
package com.ralnoro.lsaf.content.repository;

public class RepositoryItemUnlockException extends RepositoryItemException {
    private static final long serialVersionUID = -8289815073901290739L;

    public RepositoryItemUnlockException(String path, String message) {
        super(path, message);
    }
}
