package com.ralnoro.lsaf.svcs.content.depot.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a depot item cannot be copied to a destination path.
 */
public class DepotItemCopyException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String destPath;

    public DepotItemCopyException(String path, String destPath, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
        this.destPath = destPath;
    }

    public String getPath() {
        return path;
    }

    public String getDestPath() {
        return destPath;
    }
}
