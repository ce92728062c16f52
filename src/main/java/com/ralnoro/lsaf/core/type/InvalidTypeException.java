package com.ralnoro.lsaf.core.type;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * InvalidTypeException is thrown when a type ID given to a method is invalid.
 */
public class InvalidTypeException extends AbstractRuntimeException {
    private static final long serialVersionUID = -3499653301063074969L;

    /**
     * Takes only a message; no cause is chained.
     */
    public InvalidTypeException(String message) {
        super(message);
    }
}
