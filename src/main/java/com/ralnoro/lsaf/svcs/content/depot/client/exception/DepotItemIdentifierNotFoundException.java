package com.ralnoro.lsaf.svcs.content.depot.client.exception;

/**
 * Represents an error when no depot item has the given identifier.
 */
public class DepotItemIdentifierNotFoundException extends DepotItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String identifier;

    public DepotItemIdentifierNotFoundException(String identifier, String message, Throwable cause) {
        super(message, cause);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
