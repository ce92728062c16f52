package com.ralnoro.lsaf.svcs.security.authentication.client;

import com.ralnoro.lsaf.svcs.core.common.client.MessageInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.util.List;

/**
 * Provides an interface via which clients can authenticate and retrieve information pertaining to authentication.
 *
 */
public interface AuthenticationService
{
	/**
	 * Attempt to authenticate using the supplied credentials.
	 *
	 * @param userId the userid to authenticate
	 * @param password the password associated with the specified userid
	 * @throws AuthenticationException if authentication fails
	 */
	void authenticate(String userId, String password) throws AuthenticationException;

	/**
	 * Attempt to change a user's password using the supplied credentials.
	 *
	 * @param userId the userid whose password is changed
	 * @param tempPassword the current password
	 * @param newPassword the new password
	 * @throws AuthenticationException if the password can't be changed
	 */
	void changePassword(String userId, String tempPassword, String newPassword) throws AuthenticationException;

	/**
	 * Retrieve an ordered list of localized message strings explaining the rules that must be followed when choosing a new password.
	 *
	 * @return List<String> a List of localized Strings presenting/explaining password rules
	 */
	List<String> getPasswordRules();

	/**
	 * Retrieve a MessageInfo instance presenting the rules that must be followed when choosing a new password.
	 *
	 * @see AuthenticationService#getPasswordRules()
	 * @return MessageInfo a MessageInfo instance presenting/explaining password rules
	 */
	MessageInfo getPasswordRulesMessageInfo();

	/**
	 * Retrieve a List of AuthenticationProviderInfo for the available authentication providers
	 *
	 * @return the list of provider infos available for authentication
	 */
	List<AuthenticationProviderInfo> getAuthenticationProviderInfos();

	/**
	 * Determine whether SAML is enabled on this system.
	 *
	 * @return boolean true if SAML is enabled on this system, false otherwise
	 */
	boolean isSamlEnabled();
}
