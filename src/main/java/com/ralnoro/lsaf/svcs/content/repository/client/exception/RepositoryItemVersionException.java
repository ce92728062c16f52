/*
 * Versioning failure tied to an item path, declared by RepositoryService's enableVersioning,
 * checkin and createFileWithString methods.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class RepositoryItemVersionException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public RepositoryItemVersionException(String path, String message) {
        super(path, message);
    }
}
