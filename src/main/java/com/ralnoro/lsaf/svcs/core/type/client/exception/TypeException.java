/*
 * Gives checked type errors a common abstract base that carries only a message, passed up to
 * AbstractCheckedException, so callers must catch or declare them.
 */
package com.ralnoro.lsaf.svcs.core.type.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * TypeException abstract.
 */
public abstract class TypeException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param message Error message.
     */
    public TypeException(String message) {
        super(message);
    }
}
