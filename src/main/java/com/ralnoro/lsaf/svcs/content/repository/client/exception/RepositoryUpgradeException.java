package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error raised when content changes corresponding to an upgrade of a product release fail.
 */
public class RepositoryUpgradeException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryUpgradeException(String message) {
        super(message);
    }

    /**
     * Use this form to keep the underlying failure as the cause.
     */
    public RepositoryUpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
