/*
 * Unchecked exception for run-as authentication failures that passes its message, and its cause
 * when given, straight to AbstractRuntimeException.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class RunAsAuthenticationException extends AbstractRuntimeException {
    private static final long serialVersionUID = 1L;

    public RunAsAuthenticationException(final String message) {
        super(message);
    }
    
    public RunAsAuthenticationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
