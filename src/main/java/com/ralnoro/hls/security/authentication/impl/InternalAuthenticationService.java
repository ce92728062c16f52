package com.ralnoro.hls.security.authentication.impl;

import com.ralnoro.hls.security.authentication.exception.AuthenticationException;

import java.util.Date;

/**
 * An extension of the authentication service to support internal authentication.
 * 
 */
public interface InternalAuthenticationService {

	/**
	 * Attempt to authenticate a new session using the user's user name and password.
	 * 
	 * @param userId
	 *            the user's user name
	 * @param password
	 *            the user's password
	 * @return the authenticated user's authentication session token
	 * @throws AuthenticationException
	 *             if authentication fails for any reason
	 */
	String authenticate(String userId, String password) throws AuthenticationException;

	/**
	 * Returns the current server timestamp.
	 *
	 * @return A Date value representing the current server time.
	 */
	Date getCurrentServerTimestamp();
}
