package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Checked exception thrown when accessing content repository objects
 */
public abstract class RepositoryException extends AbstractCheckedException {

    private static final long serialVersionUID = -640659602017442642L;

    /**
     * Abstract, so only subclasses are thrown; catch this type to handle them together.
     */
    public RepositoryException(String message) {
        super(message);
    }
}
