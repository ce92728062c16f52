/*
 * Reports that no project has a given identifier and keeps that identifier, so callers that catch
 * the broader project not-found type can still read it.
 */
package com.ralnoro.lsaf.svcs.content.project.client.exception;

/**
 * Represents an error when no project has the given identifier.
 */
public class ProjectIdentifierNotFoundException extends ProjectNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String identifier;

    public ProjectIdentifierNotFoundException(String identifier, String message, Throwable cause) {
        super(message, cause);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
