/*
 * Spring Security run-as token whose toString prints only the principal, leaving the key,
 * credentials and authorities out of the text.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client;

import java.util.Collection;

import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class RunAsToken extends RunAsUserToken {
    private static final long serialVersionUID = 1L;

    public RunAsToken(final String key, final Object principal,
                      final Object credentials, final Collection<? extends GrantedAuthority> authorities,
                      final Authentication runAsOriginal) {
        // The cast turns the wildcard collection into the type the superclass constructor takes.
        // Only the class of runAsOriginal is passed on, and a null runAsOriginal throws
        // NullPointerException here.
        super(key, principal, credentials, (Collection<GrantedAuthority>) authorities, runAsOriginal.getClass());
    }

    @Override
    public String toString () {
        final StringBuilder builder = new StringBuilder();
        builder.append("RunAsToken [principal=");
        builder.append(getPrincipal());
        builder.append("]");
        return builder.toString();
    }
}
