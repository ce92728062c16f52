/*
 * Defines an exception for a failed project rename, built either from a message alone or from a
 * message together with the cause that led to it.
 */
package com.ralnoro.lsaf.svcs.content.project.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a project cannot be renamed.
 */
public class ProjectRenameException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public ProjectRenameException(String message) {
        super(message);
    }

    /**
     * Use this form when wrapping another failure, so the underlying cause travels with the
     * message.
     */
    public ProjectRenameException(String message, Throwable cause) {
        super(message, cause);
    }
}
