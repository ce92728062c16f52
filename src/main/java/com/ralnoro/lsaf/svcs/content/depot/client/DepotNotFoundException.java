package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Represents an error when the repository container of a depot no longer exists.
 */
public class DepotNotFoundException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;

    public DepotNotFoundException(String message) {
        super(message);
    }
}
