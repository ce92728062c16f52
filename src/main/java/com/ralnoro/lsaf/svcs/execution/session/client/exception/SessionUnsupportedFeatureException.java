/*
 * Exception type whose single constructor hands a message to AbstractRuntimeException; it adds no
 * fields of its own.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class SessionUnsupportedFeatureException extends AbstractRuntimeException {
    private static final long serialVersionUID = 6623926446620375787L;

    public SessionUnsupportedFeatureException(String message) {
        super(message);
    }
}
