package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a content path does not identify a Content Item.
 */
public class RepositoryPathNotFoundException extends RepositoryItemNotFoundException {
    private static final long serialVersionUID = 1L;
    /**
     * Stored here because the parent is built from the message alone.
     */
    private final String path;

    /**
     * True only when set by the boolean constructor; the other constructors always leave it false.
     */
    private final boolean parentPathFile;

    public RepositoryPathNotFoundException(String path, String message) {
        super(message);
        this.path = path;
        this.parentPathFile = false;
    }

    /**
     * When path is not found but there is a file found when going up the path.  (The parent path is a file and
     * not a directory.)
     * @param path the full path
     * @param message the message
     * @param parentPathFile true if the parent path is a file
     */
    public RepositoryPathNotFoundException(String path, String message, boolean parentPathFile) {
        super(message);
        this.path = path;
        this.parentPathFile = parentPathFile;
    }

    public RepositoryPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
        this.parentPathFile = false;
    }

    public String getPath() {
        return path;
    }

    public boolean isParentPathFile() {
        return parentPathFile;
    }
}
