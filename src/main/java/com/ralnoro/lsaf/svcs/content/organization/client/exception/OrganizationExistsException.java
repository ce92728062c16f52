/*
 * Reports an attempt to create an organization that already exists; it carries only a message and
 * a cause.
 */
package com.ralnoro.lsaf.svcs.content.organization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when an organization already exists.
 */
public class OrganizationExistsException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public OrganizationExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
