package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be moved to a destination path.
 */
public class RepositoryItemMoveException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    private final String destPath;

    public RepositoryItemMoveException(String path, String destPath, String message) {
        super(path, message);
        this.destPath = destPath;
    }

    public RepositoryItemMoveException(String path, String destPath, String message, Throwable cause) {
        super(path, message, cause);
        this.destPath = destPath;
    }

    public String getDestPath() {
        return destPath;
    }
}
