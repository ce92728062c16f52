package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemExistsException</code> indicates that an error occurred because
 * an item did already exist
 */
public class FileSystemItemExistsException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new filesystem item exists exception.
     *
     * @param path the path
     * @param message the message
     */
    public FileSystemItemExistsException(String path, String message) {
        // Adds nothing to the superclass. Callers tell an already existing item apart from other
        // item errors only by this exception's type.
        super(path, message);
    }

    /**
     * Instantiates a new filesystem item exists exception.
     *
     * @param path the path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
