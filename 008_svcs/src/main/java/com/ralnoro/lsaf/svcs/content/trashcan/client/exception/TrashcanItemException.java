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

    /**
     * {@inheritDoc}
     */
    public TrashcanItemException(String message) {
        // The class is abstract, so only a concrete subclass such as TrashcanItemSearchException
        // is ever thrown.
        super(message);
    }

    /**
     * {@inheritDoc}
     */
    public TrashcanItemException(String message, Throwable cause) {
        // Use this form when wrapping a lower-level failure, so the original stack trace is kept.
        super(message, cause);
    }
}
