package com.ralnoro.lsaf.svcs.security.authentication.client.exception.spring;

import org.springframework.security.core.AuthenticationException;

/**
 * Spring Security authentication exception that represents when a user is using an incorrect authentication method.
 */
public class IncorrectAuthenticationMethodException extends AuthenticationException {
    private static final long serialVersionUID = 1L;

    public IncorrectAuthenticationMethodException(String msg) {
        super(msg);
    }

    /**
     * Spring Security's AuthenticationException is a RuntimeException, so this is unchecked; this
     * constructor also keeps the underlying failure as the cause.
     */
    public IncorrectAuthenticationMethodException(String msg, Throwable t) {
        super(msg, t);
    }
}
