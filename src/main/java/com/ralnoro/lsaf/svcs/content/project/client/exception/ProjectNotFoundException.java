package com.ralnoro.lsaf.svcs.content.project.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the errors when a project cannot be found.
 */
public abstract class ProjectNotFoundException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public ProjectNotFoundException(String message) {
        super(message);
    }

    public ProjectNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
