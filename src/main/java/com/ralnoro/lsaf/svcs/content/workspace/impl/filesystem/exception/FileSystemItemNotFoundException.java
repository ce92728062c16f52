package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemNotFoundException</code> indicates that an error occurred because
 * the referenced Item had not been found
 */
public class FileSystemItemNotFoundException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new filesystem item not found exception.
     *
     * @param path the path
     * @param message the message
     */
    public FileSystemItemNotFoundException(String path, String message) {
        // Adds nothing to the superclass. Callers tell a missing item apart from other item errors
        // only by this exception's type.
        super(path, message);
    }

    /**
     * Instantiates a new filesystem item not found exception.
     *
     * @param path the path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemNotFoundException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
