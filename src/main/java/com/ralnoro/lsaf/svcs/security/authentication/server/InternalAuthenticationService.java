package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.util.List;

/**
 * <p>Handles necessary task of getting authentication-related information consumable by the system.</p>
 */
public interface InternalAuthenticationService
{
	/**
	 * <p>Authenticates the user identified by <code>username</code>.</p>
	 * 
	 * @param username The user identifier (ID) provided as a basis for authentication.
	 * @param password The user password provided as a basis for authentication.
	 * @param isInteractiveUser <code>true</code> if the user is an interactive user; <code>false</code> otherwise.
	 * @throws AuthenticationException If the authentication fails.
	 */
	public void internalAuthenticate(String username, String password, boolean isInteractiveUser) throws AuthenticationException;
	
	/**
	 * Gets the list of authentication providerInfo configured in the system.
	 * 
	 * @return The list of authentication provider information configured in the system.
	 */
	public List<AuthenticationProviderInfo> internalGetAuthenticationProviderInfos();
	
	/**
	 * Gets the list of authentication providers configured in the system.
	 * 
	 * @return The list of authentication providers configured in the system.
	 */
	public List<AuthenticationProvider> internalGetAuthenticationProviders();
}
