package com.ralnoro.lsaf.core.type;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * IllegalChildTypeException indicates that a specified type does not have a
 * valid relationship to a parent type.
 * <p>
 * If the child type requested is not valid for the given parent type, an
 * IllegalChildTypeException is thrown.
 */
public class IllegalChildTypeException extends AbstractRuntimeException {
    private static final long serialVersionUID = -8612011435289541295L;

    /**
     * Takes only a message; no cause can be chained.
     */
    public IllegalChildTypeException(String message) {
        super(message);
    }
}
