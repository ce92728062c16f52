package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemPermissionException</code> indicates that an error occurred while
 * processing because there was a permission problem
 */
public class FileSystemItemPermissionException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new filesystem item permission exception.
     *
     * @param path the path
     * @param message the message
     */
    public FileSystemItemPermissionException(String path, String message) {
        // Adds nothing to the superclass. Callers tell a permission failure apart from other item
        // errors only by this exception's type.
        super(path, message);
    }

    /**
     * Instantiates a new filesystem item permission exception.
     *
     * @param path the path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemPermissionException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
