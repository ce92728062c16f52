package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemMoveException</code> indicates that an error occurred while moving an item
 */
public class FileSystemItemMoveException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Target of the failed move, kept beside the source path held by the superclass. Neither
     * constructor checks it, so it may be null.
     */
    private final String destinationPath;

    /**
     * Instantiates a new filesystem item move exception.
     *
     * @param path the path
     * @param destinationPath the destination path
     * @param message the message
     */
    public FileSystemItemMoveException(String path, String destinationPath, String message) {
        super(path, message);
        this.destinationPath = destinationPath;
    }

    /**
     * Instantiates a new filesystem item move exception.
     *
     * @param path the path
     * @param destinationPath the destination path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemMoveException(String path, String destinationPath, String message, Throwable cause) {
        super(path, message, cause);
        this.destinationPath = destinationPath;
    }

    /**
     * Gets the destination path.
     *
     * @return the destination path
     */
    public String getDestinationPath() {
        // Returns the target exactly as it was passed in, including null.
        return destinationPath;
    }
}
