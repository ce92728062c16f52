package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

/**
 * Exception that represents when an incorrect authentication method is used.
 */
public class IncorrectAuthenticationMethodException extends AccountException {
    private static final long serialVersionUID = 1L;

    /**
     * Has the same simple name as the Spring Security variant, so the import decides which one is
     * thrown.
     */
    public IncorrectAuthenticationMethodException(String message) {
        super(message);
    }
}
