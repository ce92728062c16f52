/*
 * Declares one operation binding a user account to a single sign-on id.
 */
package com.ralnoro.lsaf.security.user;

public interface InternalUserService {

	public User updateUserForSingleSignOn(String userId, String singleSignOnId)
			throws UserNotFoundException;
	
}
