/*
 * Abstract AuthenticationException subtype that adds no state; it forwards its message upward and
 * lets callers catch this narrower group separately.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

public abstract class CredentialsException extends AuthenticationException {
    
    private static final long serialVersionUID = 1L;

    public CredentialsException(String str) {
        super(str);
    }
    
}
