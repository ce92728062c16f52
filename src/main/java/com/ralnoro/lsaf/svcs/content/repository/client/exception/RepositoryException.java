/*
 * Abstract checked base for repository service errors. Both constructors pass the message, and the
 * cause if given, straight to AbstractCheckedException, so callers must catch or declare its
 * subclasses.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the checked errors of the repository service.
 */
public abstract class RepositoryException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
