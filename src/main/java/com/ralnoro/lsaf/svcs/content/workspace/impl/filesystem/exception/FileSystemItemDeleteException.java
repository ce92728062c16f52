package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemDeleteException</code> indicates that an error occurred while
 * deleting an item
 */
public class FileSystemItemDeleteException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new filesystem item delete exception.
     *
     * @param path the path
     * @param message the message
     */
    public FileSystemItemDeleteException(String path, String message) {
        // Adds nothing to the superclass. Callers tell a failed delete apart from other item
        // errors only by this exception's type.
        super(path, message);
    }

    /**
     * Instantiates a new filesystem item delete exception.
     *
     * @param path the path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemDeleteException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
