/*
 * Access-denied error for a repository item that needs delete permission; it builds on the
 * authorization exception and keeps the item's path.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DeletePermissionRequiredAccessDeniedException;

public class RepositoryItemDeletePermissionRequiredAccessDeniedException extends DeletePermissionRequiredAccessDeniedException {

    private static final long serialVersionUID = 1L;
    /**
     * Set by both constructors, with or without a cause.
     */
    private final String path;

    public RepositoryItemDeletePermissionRequiredAccessDeniedException(String path, String message) {
        super(message);
        this.path = path;
    }

    public RepositoryItemDeletePermissionRequiredAccessDeniedException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    /**
     * Lets callers that hold only the authorization exception type read the repository path stored
     * here.
     */
    @Override
    public String getPath() {
        return path;
    }
}
