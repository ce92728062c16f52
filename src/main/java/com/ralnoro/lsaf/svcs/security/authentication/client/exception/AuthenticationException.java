/*
 * Abstract base for checked authentication exceptions: only concrete subclasses can be thrown, and
 * each passes its message up to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public abstract class AuthenticationException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String str) {
        super(str);
    }

}
