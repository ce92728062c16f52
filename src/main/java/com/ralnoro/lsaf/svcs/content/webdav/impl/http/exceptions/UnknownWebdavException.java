/*
 * Unchecked WebDAV error built the same way as ForbiddenException: an optional resource held by
 * the parent and a reason kept apart from the exception message.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions;

import com.dalririx.http.Resource;

public class UnknownWebdavException extends MiltonRuntimeException {

	private static final long serialVersionUID = 1L;

	/** Reason. */
    private final String reason;

    public UnknownWebdavException(Resource r) {
        super(r);
        this.reason = null;
    }

    public UnknownWebdavException(Resource r, String reason) {
        super(r);
        this.reason = reason;
    }

    /**
     * No resource is recorded, so getResource returns null.
     */
    public UnknownWebdavException(String reason) {
        this.reason = reason;
    }

    /**
     * The cause supplies the message, so getReason is the only way to read the reason.
     */
    public UnknownWebdavException(String reason, Throwable cause) {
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
