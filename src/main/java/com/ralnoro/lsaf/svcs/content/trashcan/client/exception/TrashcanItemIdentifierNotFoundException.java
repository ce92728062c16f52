/*
 * Not-found error for a trashcan item looked up by identifier rather than path: it passes a null
 * path to its superclass and keeps the identifier in its own field.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client.exception;

/**
 * Represents an error when no trashcan item has the given identifier.
 */
public class TrashcanItemIdentifierNotFoundException extends TrashcanItemNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String identifier;

    public TrashcanItemIdentifierNotFoundException(String identifier, String message) {
        super(null, message);
        this.identifier = identifier;
    }

    public TrashcanItemIdentifierNotFoundException(String identifier, String message, Throwable cause) {
        super(null, message, cause);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
