package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Exceptions related to structural problems in group manipulations.
 * 
 */
public abstract class GroupException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    /**
     * Abstract checked base, so a caller can catch it to handle any group structure failure in one
     * place.
     */
    public GroupException(String msg) {
        super(msg);
    }
}
