package com.ralnoro.lsaf.svcs.content.project.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when the state of a project cannot be changed.
 */
public class ProjectStateException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public ProjectStateException(String message) {
        super(message);
    }

    public ProjectStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
