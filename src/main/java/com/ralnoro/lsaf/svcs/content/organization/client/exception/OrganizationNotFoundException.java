/*
 * Abstract base of the organization lookup failures; callers can catch it and handle the
 * identifier and path cases together.
 */
package com.ralnoro.lsaf.svcs.content.organization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the errors when an organization cannot be found.
 */
public abstract class OrganizationNotFoundException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * For failures that have no underlying exception.
     */
    public OrganizationNotFoundException(String message) {
        super(message);
    }

    public OrganizationNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
