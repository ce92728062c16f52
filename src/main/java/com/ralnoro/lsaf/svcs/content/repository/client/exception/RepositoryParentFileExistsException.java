/*
 * RepositoryFileExistsException subtype, so handlers of that type also catch it; both constructors
 * pass the path and message up, one also a cause.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class RepositoryParentFileExistsException extends RepositoryFileExistsException {
    private static final long serialVersionUID = 1L;

    public RepositoryParentFileExistsException(String path, String message) {
        super(path, message);
    }

    public RepositoryParentFileExistsException(String path, String message, Throwable cause) {
        super(path, message, cause);
    }
}
