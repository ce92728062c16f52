package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * This interface provides logic that can be used to determine if re-authorization is necessary and to perform
 * a re-authorization for a given user and session.
 */
public interface Reauthorizer
{
	/**
	 * Determines if a user's session has expired and re-authorization is necessary.
	 * @param user The user for which the authorization should be checked.
	 * @param sessionId The unique identifier for the session that the user is associated with.
	 * @return True if the user's session has expired and is in need of re-authentication.
	 */
	public boolean isReauthorizationRequired(UserDescriptor user, String sessionId);
	
	
	/**
	 * Performs reauthentication for a user session. If the user session is found to belong to the user provided, the user is
	 * reauthenticated and a new authentication token is constructed and set in the security context.
	 * @param user The user for which the authorization should be checked.
	 * @param sessionId The unique identifier for the session that the user is associated with.
	 * @throws AuthenticationException If the reauthentication fails for any reason
	 */
	public void reauthorize(UserDescriptor user, String sessionId) throws AuthenticationException;
}
