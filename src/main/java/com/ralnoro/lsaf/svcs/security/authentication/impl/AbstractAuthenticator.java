package com.ralnoro.lsaf.svcs.security.authentication.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;
import com.ralnoro.lsaf.svcs.security.authentication.server.Authenticator;

/**
 * Base class for authenticator implementations.
 * 
 * Base class provided the authentication provider information which can be used in authenticator implementation for any processing
 * specific to the authentication provider. For example the identifier of the authentication provider can be used by the concrete
 * authenticator implementation.
 */
public abstract class AbstractAuthenticator implements Authenticator {

    /**
     * Stays null until AuthenticationServiceImpl.postProcessAfterInitialization registers the
     * provider that owns this authenticator.
     */
    private AuthenticationProviderInfo authenticationProviderInfo = null;

    /**
     * Default constructor.
     */
    public AbstractAuthenticator() {
    }

    /**
     * Gets the authentication provider information.
     * 
     * @return The authentication provider information that this authenticator authenticates through.
     */
    public AuthenticationProviderInfo getAuthenticationProviderInfo() {
        // Returns null when the owning provider has not been registered, so subclasses must allow
        // for that.
        return authenticationProviderInfo;
    }

    /**
     * Sets the authentication provider information for the authentication provider the authenticator authenticates through.
     * 
     * @param authenticationProviderInfo
     *            The authentication provider information.
     */
    public void setAuthenticationProviderInfo(AuthenticationProviderInfo authenticationProviderInfo) {
        // The same info object is also held by the provider and the service, so changes to it are
        // seen there too.
        this.authenticationProviderInfo = authenticationProviderInfo;
    }

}
