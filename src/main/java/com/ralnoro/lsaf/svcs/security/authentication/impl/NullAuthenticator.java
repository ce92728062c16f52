package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.Authenticator;

/**
 * A null authenticator.
 * 
 * This authenticator represents a temporary authenticator.
 * 
 * It will always raise an {@link com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException} on authenticate.
 */
public class NullAuthenticator implements Authenticator {

    /**
     * @see Authenticator#authenticate(String, String)
     */
    @Override
    public void authenticate(String userId, String password) {
        // Always throws, so a provider wired to this authenticator fails every login instead of
        // accepting it.
        throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Null authenticator should never be invoked.");
    }

}
