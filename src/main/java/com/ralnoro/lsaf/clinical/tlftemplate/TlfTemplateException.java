/*
 * Abstract base of the template exists and not-found exceptions, so callers can catch both through
 * one checked type that carries only a message.
 */
package com.ralnoro.lsaf.clinical.tlftemplate;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Checked exception for TLF template service operations.
 *
 */
public abstract class TlfTemplateException extends AbstractCheckedException {

    private static final long serialVersionUID = -4972695057615890745L;

    public TlfTemplateException(String message) {
        super(message);
    }
}
