package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when an action needs a checkout of the file that is not there.
 */
public class NotCheckedoutException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public NotCheckedoutException(String path, String message) {
        super(path, message);
    }
}
