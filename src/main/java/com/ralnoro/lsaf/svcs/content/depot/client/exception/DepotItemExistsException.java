package com.ralnoro.lsaf.svcs.content.depot.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a depot item already exists at a path.
 */
public class DepotItemExistsException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public DepotItemExistsException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
