package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when a repository file cannot be checked in.
 */
public class CheckinException extends RepositoryItemException {
    private static final long serialVersionUID = 1L;

    public CheckinException(String path, String message) {
        super(path, message);
    }
}
