package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository item cannot be copied to a destination path.
 */
public class RepositoryItemCopyException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    private final String destPath;

    public RepositoryItemCopyException(String path, String destPath, String message) {
        super(path, message);
        this.destPath = destPath;
    }

    public RepositoryItemCopyException(String path, String destPath, String message, Throwable cause) {
        super(path, message, cause);
        this.destPath = destPath;
    }

    public String getDestPath() {
        return destPath;
    }
}
