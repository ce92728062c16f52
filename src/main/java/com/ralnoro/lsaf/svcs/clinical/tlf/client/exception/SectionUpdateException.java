/*
 * Concrete section exception carrying only a message and adding no fields.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

public class SectionUpdateException extends SectionException {

    private static final long serialVersionUID = 1L;

    public SectionUpdateException(String message) {
        super(message);
    }
}
