package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * <p>
 *     User descriptor built from the user ID alone, used for both values
 * </p>
 */
public class MigrationUserServiceImpl extends UserServiceImpl
{
    @Override
    public UserDescriptor getUserDescriptorByUserId(String userId)
    {
        // No lookup is made. The user ID is returned as both values of the descriptor.
        return new UserDescriptor(userId, userId);
    }
}
