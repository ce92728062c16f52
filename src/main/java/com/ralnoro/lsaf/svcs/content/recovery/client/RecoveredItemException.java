package com.ralnoro.lsaf.svcs.content.recovery.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base exception for errors concerning a recovered item.
 *  
 */
public abstract class RecoveredItemException extends AbstractCheckedException {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /** User id. */
    private final String userId;

    /** Item path. */
    private final String path;

    /**
     * Constructor.
     */
    public RecoveredItemException(final String userId, final String path, final String message) {
        // The user id and path are stored as given, with no null check. The delete exception's
        // single-argument constructor passes a null path.
        super(message);
        this.userId = userId;
        this.path = path;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

}
