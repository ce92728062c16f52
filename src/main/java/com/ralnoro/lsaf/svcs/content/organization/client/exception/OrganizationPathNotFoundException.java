/*
 * Reports that no organization exists at a path and keeps that path; it can be caught as the
 * broader not-found type.
 */
package com.ralnoro.lsaf.svcs.content.organization.client.exception;

/**
 * Represents an error when no organization exists at the given path.
 */
public class OrganizationPathNotFoundException extends OrganizationNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;

    /**
     * Use this constructor when there is no cause, and the one below to chain an exception.
     */
    public OrganizationPathNotFoundException(String path, String message) {
        super(message);
        this.path = path;
    }

    public OrganizationPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
