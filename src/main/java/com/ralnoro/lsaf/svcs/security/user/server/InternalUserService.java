package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.Set;

/**
 * User service part that operates on general types.
 *
 */
public interface InternalUserService {

    /**
     * Return the users for a Set of UserDescriptors
     *
     * @param userDescriptors
     * @return returns an empty data if Set is empty or no user is found
     */
    public Set<User> internalGetUsersByUserDescriptors(Set<UserDescriptor> userDescriptors);


    /**
     * Set the modification attributes of the user
     *
     * @param userId the user account ID
     * @throws UserNotFoundException if the user cannot be found
     */
    public void internalSetModificationAttributes(String userId) throws UserNotFoundException;

    /**
     * Check if user is locked or deactivated based on the attribute/value that is set
     *
     *
     * @param userId the user account ID
     * @return boolean
     */
    public boolean internalIsLockedOrDeactivated(String userId);

    /**
     * Fetch a full user based on user's Id
     *
     * @param userId may or may not be its internal id
     * @return a full user with all giving info
     * @throws com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException
     */
    public User internalGetUserByUserId(String userId) throws UserNotFoundException;



}
