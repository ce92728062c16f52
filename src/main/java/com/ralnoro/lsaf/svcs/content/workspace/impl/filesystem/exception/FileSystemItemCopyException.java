package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception;

/**
 * The <code>FileSystemItemCopyException</code> indicates that an error occurred while copying an item
 */
public class FileSystemItemCopyException extends FileSystemItemException {

    private static final long serialVersionUID = 1L;

    /**
     * Target of the failed copy, kept beside the source path held by the superclass. Neither
     * constructor checks it, so it may be null.
     */
    private final String destinationPath;

    /**
     * Instantiates a new filesystem item copy exception.
     *
     * @param path the path
     * @param destinationPath the destination path
     * @param message the message
     */
    public FileSystemItemCopyException(String path, String destinationPath, String message) {
        super(path, message);
        this.destinationPath = destinationPath;
    }

    /**
     * Instantiates a new filesystem item copy exception.
     *
     * @param path the path
     * @param destinationPath the destination path
     * @param message the message
     * @param cause the cause
     */
    public FileSystemItemCopyException(String path, String destinationPath, String message, Throwable cause) {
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
