/*
 * Reports an attempt to create a project that already exists; it carries only a message and a
 * cause.
 */
package com.ralnoro.lsaf.svcs.content.project.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a project already exists.
 */
public class ProjectExistsException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public ProjectExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
