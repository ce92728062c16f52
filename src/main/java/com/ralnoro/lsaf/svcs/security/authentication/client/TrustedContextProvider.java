package com.ralnoro.lsaf.svcs.security.authentication.client;

/**
 * Creates and checks trusted contexts: tokens with which a user enters the application from a trusted
 * context.
 */
public interface TrustedContextProvider {

	public TrustedContext createTrustedContext(String contextId, String userId);

	public void deleteTrustedContext(String contextId);

	/**
	 * @return <tt>true</tt> if the token is a trusted context of the user
	 */
	public boolean isValidToken(String token, String userId);
}
