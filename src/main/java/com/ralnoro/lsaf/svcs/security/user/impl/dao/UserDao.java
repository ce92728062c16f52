package com.ralnoro.lsaf.svcs.security.user.impl.dao;

import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Date;
import java.util.Set;

/**
 * Users are looked up by two different keys. The identifier is the unique identifier used by most
 * methods here, while userId is the enterprise user identifier accepted only by findByUserId and
 * findDescriptorByUserId. Passing one where the other is expected finds nothing. The Descriptor
 * lookups mirror the User lookups but return UserDescriptor. Like findByIdentifier and
 * findByUserId, they return null when no user matches. successfulLogin needs only the identifier,
 * but unsuccessfulLogin takes the whole User. lock records a reason and an end date.
 * updateAuthentication and updatePassword write only the fields named in their parameters.
 */
public interface UserDao
{
	/**
	 * Creates a new user.
	 * 
	 * @param user
	 *             the user to create.
	 * @return
	 *             the created user.
	 */
	abstract User create(User user);

	/**
	 * Updates an existing user.
	 * 
	 * @param user
	 *             the user to update.
	 * @return
	 *             the updated user.
	 */
	abstract User update(User user, boolean resetFailedLoginAttempts);

	/**
	 * Update the user's authentication information.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @param authentication
	 *             the authentication information to be set.
	 * @param resetPasswordHash
	 *             the reset password hash to be set.
	 */
	abstract void updateAuthentication(String identifier, String authentication, String resetPasswordHash);

	/**
	 * Update the user's password.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @param encryptedPassword
	 *             the encrypted user password to be set.
	 * @param changePassword
	 *             the password change date.
	 */
	abstract void updatePassword(String identifier, String encryptedPassword, final Date changePassword);

	/**
	 * Permanently delete a user.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 */
	abstract void delete(String identifier);

	/**
	 * Lock the user account.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @param reason
	 *             the reason why the account is being locked.
	 * @param lockUntil
	 *             the date until which the account is locked.
	 */
	abstract void lock(String identifier, String reason, Date lockUntil);

	/**
	 * Unlock the user account.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 */
	abstract void unlock(String identifier);

	/**
	 * Test for the existence of a user.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @return
	 *             true if the user with the identifier exists. otherwise false.
	 */
	abstract boolean exists(String identifier);

	/**
	 * Lookup user by its identifier.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @return
	 *             the user if available. otherwise null.
	 */
	abstract User findByIdentifier(String identifier);

	/**
	 * Lookup user by its user identifier.
	 * 
	 * @param userId
	 *             the enterprise unique user identifier.
	 * @return
	 *             the user if available. otherwise null.
	 */
	abstract User findByUserId(String userId);

	/**
	 * Lookup all users.
	 * 
	 * @return
	 *             all users.
	 */
	abstract Set<User> findAll();

	/**
	 * Lookup all active users.
	 * 
	 * @return
	 *             all active users.
	 */
	abstract Set<User> findActive();

	/**
	 * Lookup the users to be activated or deactivated.
	 * 
	 * @param days
	 *             the number of days.
	 * @return
	 *             the users to be activated or deactivated.
	 */
	abstract Set<User> findActivateDeactivate(long days);
	
	/**
	 * Lookup all accounts to sync.
	 * 
	 * @return 
	 *             all accounts to be synced.
	 */
	abstract Set<User> findAccountsToSync();

	/**
	 * Update the last sync date of the user.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @param lastSyncDate
	 *             the last sync date to be set.
	 */
	abstract void updateLastSync(String identifier, Date lastSyncDate);

	/**
	 * Lookup user by its identifier.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 * @return
	 *             the user if available. otherwise null.
	 */
	abstract UserDescriptor findDescriptorByIdentifier(String identifier);

	/**
	 * Lookup user by its user identifier.
	 * 
	 * @param userId
	 *             the enterprise unique user identifier.
	 * @return
	 *             the user if available. otherwise null.
	 */
	abstract UserDescriptor findDescriptorByUserId(String userId);

	/**
	 * Lookup all users.
	 * 
	 * @return
	 *             all users.
	 */
	abstract Set<UserDescriptor> findAllDescriptors();
	
	/**
	 * Lookup all users by their activation status.
	 * 
	 * @param active
	 *             the activation status to match.
	 * @return
	 *             users that matched the active value.
	 */
	Set<UserDescriptor> findDescriptorsByActive(boolean active);

	/**
	 * Update the user's temporal state after a successful login.
	 * 
	 * @param identifier
	 *             the unique identifier of the user.
	 */
	abstract void successfulLogin(String identifier);

	/**
	 * Update the user's temporal state after an unsuccessful login.
	 * 
	 * @param user
	 *             the user that just failed to log in.
	 */
	abstract void unsuccessfulLogin(User user);
}
