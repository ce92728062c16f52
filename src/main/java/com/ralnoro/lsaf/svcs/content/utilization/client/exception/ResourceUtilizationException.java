package com.ralnoro.lsaf.svcs.content.utilization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This class defines a base class for service exceptions
 *
 */
public abstract class ResourceUtilizationException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor
     * @param msg
     */
    public ResourceUtilizationException(String msg) {
        // There is no cause overload, so subclasses cannot pass an underlying exception through
        // this base.
        super(msg);
    }
}
