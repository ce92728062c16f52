package com.ralnoro.lsaf.security.user;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.util.List;
import java.util.Set;

public interface UserService {

	User createUser(UserCreateInfo user) throws UserExistsException, UserPasswordException;

	User updateUser(User user) throws UserNotFoundException;

	void deleteUser(String userId) throws UserNotFoundException, UserDeleteException;

	/**
	 * Takes no user id, unlike resetPassword, and also declares AuthenticationException.
	 */
	void changePassword(String oldPassword, String newPassword) throws UserPasswordException, AuthenticationException;

	void resetPassword(String userId, String newPassword) throws UserNotFoundException, UserPasswordException;

	boolean userExists(String userId);

	User getUserByUserId(String userId) throws UserNotFoundException;

	/**
	 * Bulk lookups declare no UserNotFoundException, unlike getUserByUserId; they return a set
	 * instead.
	 */
	Set<User> getUsersByUserIds(Set<String> userIds);

	UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException;

	Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> userIds);

	/**
	 * lockUser and unlockUser each declare their own exception besides UserNotFoundException.
	 */
	void lockUser(String userId) throws UserNotFoundException, UserLockedException;

	void unlockUser(String userId) throws UserNotFoundException, UserUnlockedException;

	Set<User> getAllUsers();

	Set<UserDescriptor> getAllUserDescriptors();

	/**
	 * The password is passed as a byte array rather than as a String.
	 */
	String encryptPassword(byte[] password);

	/**
	 * Returns information associated to all authentication providers that are currently registered.
	 */
	List<AuthenticationProviderInfo> getAuthenticationProviderInfos();

	/**
	 * Sets the external user authentication for an external authentication provider.
	 * 
	 * @param userId
	 *            - The user identifier
	 * @param authenticationProviderId
	 *            - The authentication provider identifier
	 * @param externalId
	 *            - The external id
	 * @return The updated User instance object
	 * @throws UserNotFoundException
	 */
	User setExternalAuthenticatorByUserId(String userId, String authenticationProviderId, String externalId) throws UserNotFoundException;

	/**
	 * Works like setExternalAuthenticatorByUserId, but takes no external id.
	 */
	User setDefaultAuthenticatorByUserId(String userId, String authenticationProviderId) throws UserNotFoundException;

	/**
	 * @return The license types
	 */
	Set<LicenseType> getLicenseTypes();

	/**
	 * The following method allows to get the currently authenticated user identifier.
	 * 
	 * @return The current authenticated user identifier
	 */
	String getCurrentUserId();

}
