/*
 * Abstract checked exception carrying only a message, so a concrete subclass must be thrown to
 * report a resource utilization failure.
 */
package com.ralnoro.lsaf.content.utilization;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public abstract class ResourceUtilizationException extends AbstractCheckedException {

    private static final long serialVersionUID = 6887669296879631045L;

    public ResourceUtilizationException(String msg) {
        super(msg);
    }
}
