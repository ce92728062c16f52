package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when no repository item has the given identifier.
 */
public class RepositoryIdentifierNotFoundException extends RepositoryIdNotFoundException {
    private static final long serialVersionUID = 1L;

    public RepositoryIdentifierNotFoundException(String identifier, String message) {
        super(identifier, message);
    }

    public String getIdentifier() {
        return getId();
    }
}
