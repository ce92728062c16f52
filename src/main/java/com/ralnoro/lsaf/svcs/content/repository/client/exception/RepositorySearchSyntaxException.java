package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * Represents an error raised when a search query can not be parsed.
 */
public class RepositorySearchSyntaxException extends RepositorySearchException {
    private static final long serialVersionUID = 1L;

    /**
     * A RepositorySearchException subtype, so search methods declaring only that type can throw
     * it.
     */
    public RepositorySearchSyntaxException(String message) {
        super(message);
    }
}
