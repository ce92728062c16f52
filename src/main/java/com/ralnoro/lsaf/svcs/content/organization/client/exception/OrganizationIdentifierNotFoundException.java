/*
 * Reports that no organization has a given identifier and keeps that identifier, so callers that
 * catch the broader not-found type can still read it.
 */
package com.ralnoro.lsaf.svcs.content.organization.client.exception;

/**
 * Represents an error when no organization has the given identifier.
 */
public class OrganizationIdentifierNotFoundException extends OrganizationNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String identifier;

    /**
     * This constructor takes no cause.
     */
    public OrganizationIdentifierNotFoundException(String identifier, String message) {
        super(message);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
