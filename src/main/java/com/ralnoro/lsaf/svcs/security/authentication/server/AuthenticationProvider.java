package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;

/**
 * A definition and authenticator for an authentication provider.
 */
public interface AuthenticationProvider
{
	/**
	 * Get the backing authentication provider information.
	 * @return The backing authentication provider information.
	 */
	public AuthenticationProviderInfo getAuthenticationProviderInfo();
	
	/**
	 * Get the authenticator for the backing authentication provider.
	 * @return The authenticator for the backing authentication provider.
	 */
	public Authenticator getAuthenticator();
}
