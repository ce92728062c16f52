package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserLockedException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserUnlockedException;

import java.util.List;
import java.util.Set;

/** Provides methods to retrieve, create, update and delete users. */
public interface UserService {

	/**
	 * Creates a new user.
	 * 
	 * @param user
	 *            The user to create.
	 * @return The newly created user.
	 * @throws UserExistsException
	 *             if the user already exists.
	 * @throws UserPasswordException
	 *             if there is an issue with the password such as it being empty or not meeting password requirements.
	 */
	User createUser(User user) throws UserExistsException, UserPasswordException;

	/**
	 * Creates multiple new users.
	 * 
	 * @param users
	 *            The users to create.
	 * @return The newly created users.
	 * @throws UserExistsException
	 *             if the user already exists.
	 * @throws UserPasswordException
	 *             if there is an issue with the password such as it being empty or not meeting password requirements.
	 */
	Set<User> createUsers(Set<User> users) throws UserExistsException, UserPasswordException;

	/**
	 * Updates an existing user.
	 * <ul>
	 * <li>Identification info will be used to retrieve the existing user. It is not updatable.</li>
	 * <li>Display name</li>
	 * <li>Attributes (only the ones provided will be added/replaced, No attribute will be deleted)</li>
	 * <li>Password information: if a new password is specified, it replaces the old one. Password must meet the current
	 * password requirements.</li>
	 * <li>Account information</li>
	 * <li>Posix information</li>
	 * </ul>
	 * <p>
	 * If the revision info is not provided (0), then no concurrent modification check is performed.
	 * </p>
	 * <p>
	 * If the revision numbers do not match, then a UserNotFoundException is thrown. You are responsible to refresh
	 * yourself the user or ignore the exception and re-try the update the user.
	 * 
	 * @param user
	 *            The user to update.
	 * @return The updated user.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 * @throws UserPasswordException
	 *             if there is an issue with the password such as it not meeting password requirements.
	 */
	User updateUser(User user) throws UserNotFoundException, UserPasswordException;

	/**
	 * Updates multiple existing users.
	 * <ul>
	 * <li>Identification info will be used to retrieve the existing user. It is not updatable.</li>
	 * <li>Display name</li>
	 * <li>Attributes (only the ones provided will be added/replaced, No attribute will be deleted)</li>
	 * <li>Password information: if a new password is specified, it replaces the old one. Password must meet the current
	 * password requirements.</li>
	 * <li>Account information</li>
	 * <li>Posix information</li>
	 * </ul>
	 * <p>
	 * If the revision info is not provided (0), then no concurrent modification check is performed.
	 * </p>
	 * <p>
	 * If the revision numbers do not match, then a UserNotFoundException is thrown. You are responsible to refresh
	 * yourself the user or ignore the exception and re-try the update the user.
	 * 
	 * @param users
	 *            The users to update.
	 * @return The updated users.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 * @throws UserPasswordException
	 *             if there is an issue with the password such as it not meeting password requirements.
	 */
	Set<User> updateUsers(Set<User> users) throws UserNotFoundException, UserPasswordException;

	/**
	 * Deletes a user from the system.
	 * 
	 * @param userId
	 *            The userId.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 * @throws UserDeleteException
	 *             if the user cannot be deleted.
	 */
	void deleteUser(String userId) throws UserNotFoundException, UserDeleteException;

	/**
	 * Deletes multiple users from the system.
	 * 
	 * @param userIds
	 *            The userIds to delete.
	 * @throws UserNotFoundException
	 *             if a user cannot be found.
	 * @throws UserDeleteException
	 *             if any user cannot be deleted.
	 */
	void deleteUsers(Set<String> userIds) throws UserNotFoundException, UserDeleteException;

	/**
	 * Changes the password of the currently authenticated user.
	 * 
	 * @param oldPassword
	 *            The current password.
	 * @param newPassword
	 *            The new password.
	 * @return The updated user.
	 * @throws AuthenticationException
	 *             if the current password is incorrect.
	 * @throws UserPasswordException
	 *             if the new password is not valid according to the current password policy.
	 */
	User changePassword(String oldPassword, String newPassword)
			throws AuthenticationException, UserPasswordException;

	/**
	 * Changes the password of the requested user. This operation can only be performed by user with privileges to manage
	 * users.
	 * 
	 * @param userId
	 *            The userId of the user on which to change the password.
	 * @param oldPassword
	 *            The current password.
	 * @param newPassword
	 *            The new password.
	 * @return The updated user.
	 * @throws AuthenticationException
	 *             if the current password is incorrect.
	 * @throws UserPasswordException
	 *             if the new password is not valid according to the current password policy.
	 */
	User changePasswordByUserId(String userId, String oldPassword, String newPassword)
		throws AuthenticationException, UserPasswordException;

	/**
	 * Sets the user's default authenticator.
	 * 
	 * @param userId
	 *            The userId of the user on which to set the default authenticator.
	 * @param defaultAuthenticator
	 *            The profile id of the authenticator, null to unset it.
	 * @return The updated user.
	 * @throws UserNotFoundException
	 *             if the user does not exist.
	 * @throws UserPasswordException
	 *             if no password was previously set.
	 */
	User setDefaultAuthenticatorByUserId(String userId, String defaultAuthenticator)
			throws UserNotFoundException, UserPasswordException;

	/**
	 * Sets user's login id in an external authenticator.
	 * 
	 * @param userId             The userId of the user on which to set the default authenticator.
	 * @param authenticatorId    The profile id of the authenticator.
	 * @param externalUserId     The user's login id in the external authenticator.
	 * @return The updated user.
	 * @throws UserNotFoundException if the user does not exist.
	 */
	User setExternalAuthenticatorByUserId(String userId, String authenticatorId, String externalUserId)
			throws UserNotFoundException;

	/**
	 * Resets the password of the requested user. This operation can only be performed by user with privileges to manage
	 * users. It does not require the old password.
	 * 
	 * @param userId
	 *            The userId of the user on which to change the password.
	 * @param newPassword
	 *            The new password.
	 * @return The updated user.
	 * @throws UserNotFoundException
	 *             if the user is not a valid user.
	 * @throws UserPasswordException
	 *             if the new password is not valid according to the current password policy.
	 */
	User resetPassword(String userId, String newPassword) throws UserNotFoundException, UserPasswordException;

	/**
	 * Locks a user. This operation can only be performed by user with privileges to manage users.
	 * 
	 * @param userId
	 *            The userId of the user to lock.
	 * @return The updated user.
	 * @throws UserNotFoundException
	 *             if the user is not a valid user.
	 * @throws UserLockedException
	 *             if the user is already locked.
	 */
	User lockUser(String userId) throws UserNotFoundException, UserLockedException;

	/**
	 * Locks multiple users. This operation can only be performed by user with privileges to manage users.
	 * 
	 * @param userIds
	 *            The userIds of the user to lock.
	 * @throws UserNotFoundException
	 *             if the user is not a valid user.
	 * @throws UserLockedException
	 *             if the user is already locked.
	 */
	void lockUsers(Set<String> userIds) throws UserNotFoundException, UserLockedException;

	/**
	 * Unlocks a user. This operation can only be performed by user with privileges to manage users.
	 * 
	 * @param userId
	 *            The userId of the user to unlock.
	 * @return The updated user.
	 * @throws UserNotFoundException
	 *             if the user is not a valid user.
	 * @throws UserUnlockedException
	 *             if the user is already unlocked.
	 */
	User unlockUser(String userId) throws UserNotFoundException, UserUnlockedException;

	/**
	 * Unlocks multiple users. This operation can only be performed by user with privileges to manage users.
	 * 
	 * @param userIds
	 *            The userIds of the user to unlock.
	 * @throws UserNotFoundException
	 *             if the user is not a valid user.
	 * @throws UserUnlockedException
	 *             if the user is already unlocked.
	 */
	void unlockUsers(Set<String> userIds) throws UserNotFoundException, UserUnlockedException;

	/**
	 * Checks whether a user exists.
	 * 
	 * @param userId
	 *            The userId of the user to check.
	 * @return true if the user exists, false otherwise.
	 */
	boolean userExists(String userId);

	/**
	 * Returns the current user.
	 * 
	 * @return Returns the current user.
	 */
	User getCurrentUser();

	/**
	 * Returns a User object representing the requested user.
	 * 
	 * @param userId
	 *            The userId.
	 * @return The User object representing the requested user.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 */
	User getUserByUserId(String userId) throws UserNotFoundException;

	/**
	 * Returns a Set of User objects representing the requested users.
	 * 
	 * @param userIds
	 *            The userIds of the users.
	 * @return The Set of User objects representing the requested users.
	 */
	Set<User> getUsersByUserIds(Set<String> userIds);

	/**
	 * Returns a User descriptor representing the requested user.
	 * 
	 * @param userId
	 *            The userId.
	 * @return The UserDescriptor object representing the requested user.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 */
	UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException;

	/**
	 * Returns a Set of UserDescriptor objects representing the requested users.
	 * 
	 * @param userIds
	 *            The userIds of the users.
	 * @return The Set of UserDescriptor objects representing the requested users.
	 */
	Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> userIds);

	/**
	 * Returns a User object representing the requested user.
	 * 
	 * @param id
	 *            The id of the user.
	 * @return A User object representing the requested user.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 */
	User getUserById(String id) throws UserNotFoundException;

	/**
	 * Returns a UserDescriptor object representing the requested user.
	 * 
	 * @param id
	 *            The id of the user.
	 * @return A UserDescriptor object representing the requested user.
	 * @throws UserNotFoundException
	 *             if the user cannot be found.
	 */
	UserDescriptor getUserDescriptorById(String id) throws UserNotFoundException;

	/**
	 * Returns a Set of User objects representing the requested users.
	 * 
	 * @param ids
	 *            The ids of the users.
	 * @return The Set of User objects representing the requested users.
	 */
	Set<User> getUsersByIds(Set<String> ids);

	/**
	 * Returns a Set of UserDescriptor objects representing the requested users.
	 * 
	 * @param ids
	 *            The ids of the users.
	 * @return The Set of UserDescriptor objects representing the requested users.
	 */
	Set<UserDescriptor> getUserDescriptorsByIds(Set<String> ids);

	/**
	 * Returns all users.
	 * 
	 * @return The Set of all User objects.
	 */
	Set<User> getAllUsers();

	/**
	 * Returns all active users. Active users are users whose account and password have not expired.
	 * 
	 * @return The Set of all active User objects.
	 */
	Set<User> getActiveUsers();

	/**
	 * Returns all users.
	 * 
	 * @return The Set of all UserDescriptor objects.
	 */
	Set<UserDescriptor> getAllUserDescriptors();

	/**
	 * Returns all active users. Active users are users whose account and password have not expired.
	 * 
	 * @return The Set of all active UserDescriptor objects.
	 */
	Set<UserDescriptor> getActiveUserDescriptors();

	/**
	 * Returns all available license types for the current LSAF system.
	 * 
	 * @return The Set of available license types.
	 */
	Set<LicenseType> getLicenseTypes();

	/**
	 * Returns the user password rules, one rule per list item.
	 * 
	 * @return The user password rules.
	 */
	List<String> getPasswordRules();

	/**
	 * Runs the activation check job right now and disables/locks all the users whose account
	 * expiration dates have passed and re-activates/unlock all the users whose inactivity periods have been exceeded.
	 */
	void runActivationCheck();

	/**
	 * @param id the identifier of the user account
	 */
	User getUserByIdentifier(String id) throws UserNotFoundException;

	/**
	 * @param id the identifier of the user account
	 */
	UserDescriptor getUserDescriptorByIdentifier(String id) throws UserNotFoundException;

	/**
	 * @return the users of the identifiers that exist
	 */
	Set<User> getUsersByIdentifiers(Set<String> ids);

	/**
	 * @return the descriptors of the users of the identifiers that exist
	 */
	Set<UserDescriptor> getUserDescriptorsByIdentifiers(Set<String> ids);

	/**
	 * @param userDescriptor the descriptor of the user
	 * @return the user of the descriptor
	 * @throws UserNotFoundException if the user cannot be found.
	 */
	User getUserByUserDescriptor(UserDescriptor userDescriptor) throws UserNotFoundException;

	/**
	 * @return the users of the descriptors that exist
	 */
	Set<User> getUsersByUserDescriptors(Set<UserDescriptor> userDescriptors);
}
