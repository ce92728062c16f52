/*
 * Checked exception base that carries the workspace path of the failing item next to the message
 * and an optional cause; each subclass passes its path straight through.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the checked errors about synchronizing the item at one workspace path.
 */
public abstract class SynchronizationItemException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * Set once by either constructor and never checked, so it may be null.
     */
    private final String path;

    public SynchronizationItemException(String path, String message) {
        super(message);
        this.path = path;
    }

    public SynchronizationItemException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
