/*
 * Checked exception for failed trashcan item searches; every constructor passes its arguments
 * straight to TrashcanItemException, so getPath returns null unless a path-taking form is used.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Exception thrown when there is a problem searching for trashcan items.
 * 
 * 
 */
public class TrashcanItemSearchException extends TrashcanItemException {

    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    public TrashcanItemSearchException(String message) {
        super(message);
    }

    /**
     * {@inheritDoc}
     */
    public TrashcanItemSearchException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Both leading arguments are Strings, so the order matters: the first is stored as the path
     * and the second is the message.
     */
    public TrashcanItemSearchException(String path, String message) {
        super(path, message);
    }

    public TrashcanItemSearchException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
