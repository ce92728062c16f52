/*
 * Unchecked exception for a forbidden WebDAV operation, holding an optional resource and a
 * separate reason. The reason is never passed up as the exception message.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions;

import com.dalririx.http.Resource;

/**
 * FORBIDDEN Exception
 *
 */
public class ForbiddenException extends MiltonRuntimeException {

	private static final long serialVersionUID = 1L;

	/** Reason. */
	private final String reason;

    public ForbiddenException(Resource r) {
        super(r);
        this.reason = null;
    }

    public ForbiddenException(Resource r, String reason) {
        super(r);
        this.reason = reason;
    }

    /**
     * No resource is recorded, so getResource returns null.
     */
    public ForbiddenException(String reason) {
        this.reason = reason;
    }
    /**
     * The cause supplies the message, so only getReason exposes the reason.
     */
    public ForbiddenException(String reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }

    /**
     * Get the reason.
     *
     * @return The reason.
     */
    public String getReason() {
        return reason;
    }
}
