/*
 * Abstract base for repository runtime errors that carry only a message; it cannot be
 * instantiated, so callers must throw a subclass.
 */
package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

public abstract class RepositoryRuntimeException extends AbstractRuntimeException {
    private static final long serialVersionUID = 624593591279502492L;

    public RepositoryRuntimeException(String message) {
        super(message);
    }
}
