package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemCreateException</code> indicates that an error occurred while
 * creating an item
 */
public class FileSystemItemCreateException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new filesystem item create exception.
     *
     * @param message the message
     * @param path the path
     */
    public FileSystemItemCreateException(String path, String message) {
        // Adds nothing to the superclass. Callers tell a failed create apart from other item
        // errors only by this exception's type.
        super(path, message);
    }

    /**
     * Instantiates a new filesystem item create exception.
     *
     * @param path the path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemCreateException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
