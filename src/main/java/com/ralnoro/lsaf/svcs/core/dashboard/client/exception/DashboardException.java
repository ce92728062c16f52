package com.ralnoro.lsaf.svcs.core.dashboard.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This class is the abstract class for all dashboard service exceptions
 */
public abstract class DashboardException extends AbstractCheckedException {
    
    /**
     * Abstract so every dashboard failure can be caught through this one base type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param msg
     */
    public DashboardException(String msg) {
        super(msg);
    }
}
