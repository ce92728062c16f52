package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Represents an error when a repository item is set to prevent copying to a workspace.
 */
public class SynchronizationItemDeniedException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public SynchronizationItemDeniedException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
