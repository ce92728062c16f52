package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.ExternalAuthenticationException;

/**
 * Interface for performing user authentication.
 */
public interface Authenticator
{
	/**
	 * <p>Perform the appropriate authentication task using the specified user identifier and password.</p>
	 * 
	 * @param username The user identifier (ID) provided as a basis for authentication.
	 * @param password The user password provided as a basis for authentication.
	 * @throws ExternalAuthenticationException If the authentication fails.
	 */
	public void authenticate(String username, String password) throws ExternalAuthenticationException;
}
