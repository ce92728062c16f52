package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Exception related to trashcan items.
 * 
 * 
 */
public abstract class TrashcanItemException extends AbstractCheckedException {

    /**
     * Subclasses declare their own serialVersionUID too, so each one is versioned separately.
     */
    private static final long serialVersionUID = 1L;

    /** Path of the trashcan item or search scope; null when the thrower did not name one. */
    private final String path;

    /**
     * {@inheritDoc}
     */
    public TrashcanItemException(String message) {
        // The class is abstract, so only a concrete subclass such as TrashcanItemSearchException
        // is ever thrown.
        super(message);
        this.path = null;
    }

    /**
     * {@inheritDoc}
     */
    public TrashcanItemException(String message, Throwable cause) {
        // Use this form when wrapping a lower-level failure, so the original stack trace is kept.
        super(message, cause);
        this.path = null;
    }

    public TrashcanItemException(String path, String message) {
        super(message);
        this.path = path;
    }

    public TrashcanItemException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
