package com.ralnoro.lsaf.svcs.content.depot.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a depot item cannot be found.
 */
public class DepotItemNotFoundException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public DepotItemNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
