package com.ralnoro.lsaf.security.authentication.impl;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.util.Date;

/**
 * An internal service that handles authentication of user and retrieve
 * the server timestamp. 
 */
public interface InternalAuthenticationService {

	/**
	 * Authenticates a user and returns a server token.
	 * 
	 * @param username
	 *            the user to authenticate.
	 * @param tokenOrPassword
	 *            the user token or password.
	 * @return the server created token.
	 * @throws AuthenticationException
	 *             if the authentication has failed.
	 */
	public String authenticate(String username, String tokenOrPassword) throws AuthenticationException;

	/**
	 * Returns the current server timestamp.
	 * 
	 * @return the current server timestamp.
	 */
	public Date getCurrentServerTimestamp();
}
