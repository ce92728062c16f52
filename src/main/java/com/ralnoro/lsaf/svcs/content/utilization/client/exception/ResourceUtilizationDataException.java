/*
 * Unchecked exception for utilization data failures. It passes the message and an optional cause
 * straight to AbstractRuntimeException.
 */
package com.ralnoro.lsaf.svcs.content.utilization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class ResourceUtilizationDataException extends AbstractRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param msg
     */
    public ResourceUtilizationDataException(String msg) {
        super(msg);
    }
    
    /**
     * Constructor
     * @param msg
     * @param e
     */
    public ResourceUtilizationDataException(String msg, Throwable e) {
        // Keeps the cause so the underlying failure stays attached.
        super(msg, e);
    }
}
