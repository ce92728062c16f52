package com.ralnoro.lsaf.svcs.content.depot.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a depot cannot be deleted.
 */
public class DepotDeleteException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    public DepotDeleteException(String message, Throwable cause) {
        super(message, cause);
    }
}
