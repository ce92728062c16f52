package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents a content store that is not set up as the repository needs.
 */
public class RepositoryConfigurationException extends RepositoryRuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryConfigurationException(String message) {
        super(message);
    }
}
