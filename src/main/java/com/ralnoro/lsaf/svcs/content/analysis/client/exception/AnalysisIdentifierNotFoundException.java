/*
 * Not-found error that keeps the identifier looked up, so a handler catching
 * AnalysisNotFoundException can downcast and report which identifier failed.
 */
package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

/**
 * Represents an error when no analysis has the given identifier.
 */
public class AnalysisIdentifierNotFoundException extends AnalysisNotFoundException {
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the constructor and never checked, so it is null if the caller passes null.
     */
    private final String identifier;

    public AnalysisIdentifierNotFoundException(String identifier, String message, Throwable cause) {
        super(message, cause);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
