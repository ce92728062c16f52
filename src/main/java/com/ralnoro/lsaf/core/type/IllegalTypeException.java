package com.ralnoro.lsaf.core.type;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * IllegalTypeException is thrown when a type is used in a manner that is not
 * allowed due to type capabilities and allowabilities.
 */
public class IllegalTypeException extends AbstractRuntimeException {
    private static final long serialVersionUID = 5693480868922979399L;

    /**
     * Takes only a message; no cause is chained.
     */
    public IllegalTypeException(String message) {
        super(message);
    }
}
