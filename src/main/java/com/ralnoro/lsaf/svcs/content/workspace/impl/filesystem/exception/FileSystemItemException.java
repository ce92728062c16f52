package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

/**
 * The <code>FileSystemItemException</code> indicates that an operation on an item of the local file system
 * failed. It holds the path of the item.
 */
public class FileSystemItemException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    private final String path;

    /**
     * Instantiates a new filesystem item exception.
     *
     * @param path the path of the item
     * @param message the message
     */
    public FileSystemItemException(String path, String message) {
        super(message);
        this.path = path;
    }

    /**
     * Instantiates a new filesystem item exception.
     *
     * @param path the path of the item
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    /**
     * Gets the path of the item.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }
}
