/*
 * A checked exception, built with a message, that getSearchResults throws when audit results
 * cannot be read.
 */
package com.ralnoro.lsaf.security.audit;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class AuditSearchException extends AbstractCheckedException {

    private static final long serialVersionUID = -3310154922780123565L;

    public AuditSearchException(String message) {
        super(message);
    }
}
