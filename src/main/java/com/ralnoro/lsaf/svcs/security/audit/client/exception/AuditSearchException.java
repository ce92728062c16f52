package com.ralnoro.lsaf.svcs.security.audit.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Wraps exceptions encountered while searching the audit records.
 */
public class AuditSearchException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    /**
     * Message only: there is no constructor taking a cause, so an underlying exception cannot be
     * attached.
     */
    public AuditSearchException (final String message) {
        super(message);
    }
}
