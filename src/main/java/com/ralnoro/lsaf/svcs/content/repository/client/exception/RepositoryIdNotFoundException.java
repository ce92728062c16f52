package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error when no repository item has the given id.
 */
public class RepositoryIdNotFoundException extends RepositoryItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String id;

    public RepositoryIdNotFoundException(String id, String message) {
        super(message);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
