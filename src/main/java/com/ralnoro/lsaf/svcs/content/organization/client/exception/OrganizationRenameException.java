/*
 * Reports an organization that could not be renamed; there is one constructor without a cause and
 * one that chains it.
 */
package com.ralnoro.lsaf.svcs.content.organization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when an organization cannot be renamed.
 */
public class OrganizationRenameException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public OrganizationRenameException(String message) {
        super(message);
    }

    public OrganizationRenameException(String message, Throwable cause) {
        super(message, cause);
    }
}
