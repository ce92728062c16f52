package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserLockedException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserUnlockedException;

import java.util.Set;

/**
 * Manages user records. Lookups come in two families keyed by different identifiers: the ByUserId
 * methods and userExists take a user ID, and the ById methods take the unique id. Each family has
 * a full User variant and a lighter UserDescriptor variant; use the descriptor variants when only
 * identity and display data are needed. Bulk lookups take and return sets, so results carry no
 * guaranteed order. createUsers is all or nothing: when any user already exists or has an invalid
 * password, none of the set is created. getAllUsers and getAllUserDescriptors include inactive
 * users, while the Active variants do not. runActivationCheck works across all users rather than
 * one.
 */
public interface UserService {

    /**
     * Create a new User.
     *
     * @param user non-null User object representing the new record
     * @throws UserExistsException if the user already exists
     * @throws UserPasswordException if the user password provided is invalid
     * @return the inserted User after insertion
     */
    User createUser(User user) throws UserExistsException, UserPasswordException;

    /**
     * Create multiple new Users. This method will either create all Users, or None if it encounters an error
     * (UserExists exception or UserPassword exception).
     *
     * @param user non-null List of User object representing the new record
     * @throws UserExistsException if a user already exists
     * @throws UserPasswordException if a user password provided is invalid
     * @return the set of inserted User after insertion
     */
    Set<User> createUsers(Set<User> user) throws UserExistsException, UserPasswordException;

    /**
     * Update an existing user.
     *
     * @param user non-null User object representing the updated record
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserPasswordException if the user new password is invalid
     */
    User updateUser(User user) throws UserNotFoundException, UserPasswordException;

    /**
     * Delete an existing user.
     *
     * @param userId the ID of the deleted user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserDeleteException if the user is not deleted
     */
    void deleteUser(String userId) throws UserNotFoundException, UserDeleteException;

    /**
     * Change password for a specific user.
     *
     * @param oldPassword old password
     * @param newPassword new password
     * @return the updated user
     * @throws AuthenticationException if the old password is invalid
     * @throws UserPasswordException if the user new password is invalid
     */
    User changePassword(String oldPassword, String newPassword)
        throws AuthenticationException, UserPasswordException;

    /**
     * Change password for a specific user defined by userId.
     *
     * @param userId user id
     * @param oldPassword old password
     * @param newPassword new password
     * @return the updated user
     * @throws AuthenticationException if the old password is invalid
     * @throws UserPasswordException if the user new password is invalid
     */
    User changePasswordByUserId(String userId, String oldPassword, String newPassword)
        throws AuthenticationException, UserPasswordException;

    /**
     * Set the default Authenticator to be used for a specific user
     *
     * @param userId user id
     * @param authId authenticator id
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserPasswordException if the authenticator cannot be set for the user
     */
    User setDefaultAuthenticatorByUserId(String userId, String authId)
            throws UserNotFoundException, UserPasswordException;

    /**
     * Set an external Authenticator to be used for a specific user.
     *
     * @param userId user id
     * @param authenticatorId authenticator id
     * @param externalUserId the user id at the external authenticator
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     */
    User setExternalAuthenticatorByUserId(String userId, String authenticatorId, String externalUserId)
            throws UserNotFoundException;

    /**
     * Reset password for a specific user.
     *
     * @param userId the ID of the user
     * @param password new password
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserPasswordException if the user new password is invalid
     */
    User resetPassword(String userId, String password)
        throws UserNotFoundException, UserPasswordException;

    /**
     * Locks a user account.
     *
     * @param userId the ID of the user
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserLockedException if the user is not locked
     */
    User lockUser(String userId) throws UserNotFoundException, UserLockedException;

    /**
     * Unlock a user account.
     *
     * @param userId the ID of the user
     * @return the updated user
     * @throws UserNotFoundException if the user id is not found
     * @throws UserUnlockedException if the user is not unlocked
     */
    User unlockUser(String userId) throws UserNotFoundException, UserUnlockedException;

    /**
     * Check user existence.
     *
     * @param userId the ID of the user.
     * @return true if user exists then 'true' is returned, otherwise 'false'.
     */
    boolean userExists(String userId);

    /**
     * Get current authenticated user.
     *
     * @return the current authenticated user is returned.
     */
    User getCurrentUser();

    /**
     * Get user information for a specific userId.
     *
     * @param userId the user ID.
     * @return the User information for a specific userId.
     * @throws UserNotFoundException if the user id is not found.
     */
    User getUserByUserId(String userId) throws UserNotFoundException;

    /**
     * Get users information by userId set.
     *
     * @param userIds a list of user IDs.
     * @return a list of User information for the users in the userId set.
     */
    Set<User> getUsersByUserIds(Set<String> userIds);

    /**
     * Get user descriptor for a specific userId.
     *
     * @param userId the user ID.
     * @return the UserDescriptor for a specific userId.
     * @throws UserNotFoundException if the user id is not found.
     */
    UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException;

    /**
     * Get user descriptors by userId set.
     *
     * @param userIds a list of user IDs.
     * @return the UserDescriptor for the users in the userId set.
     */
    Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> userIds);

    /**
     * Get user information for a specific id.
     *
     * @param id the unique user ID.
     * @return the User information for a specific id.
     * @throws UserNotFoundException if the user id is not found.
     */
    User getUserById(String id) throws UserNotFoundException;

    /**
     * Get user descriptor for a specific id.
     *
     * @param id the unique user ID.
     * @return the user descriptor for a specific id.
     * @throws UserNotFoundException if the user id is not found.
     */
    UserDescriptor getUserDescriptorById(String id) throws UserNotFoundException;

    /**
     * Get users information by id set.
     *
     * @param id a list of user IDs.
     * @return a list of User information for the users in the id set.
     */
    Set<User> getUsersByIds(Set<String> id);

    /**
     * Get user descriptors by id set.
     *
     * @param id a list of user IDs.
     * @return a list of user descriptors for the users in the id set.
     */
    Set<UserDescriptor> getUserDescriptorsByIds(Set<String> id);

    /**
     * Get complete user details.
     *
     * @return the complete user details.
     */
    Set<User> getAllUsers();

    /**
     * Get active user list.
     *
     * @return the active user list.
     */
    Set<User> getActiveUsers();

    /**
     * Get complete user list.
     *
     * @return the complete user list.
     */
    Set<UserDescriptor> getAllUserDescriptors();

    /**
     * Get active user descriptor list.
     *
     * @return the active user descriptor list.
     */
    Set<UserDescriptor> getActiveUserDescriptors();

    /**
     * Get the license types.
     *
     * @return the license types.
     */
    Set<LicenseType> getLicenseTypes();

    /**
     * Invoke the activation check for all users.
     */
    void runActivationCheck();

}
