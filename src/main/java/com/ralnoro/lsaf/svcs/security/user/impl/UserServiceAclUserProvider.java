/*
 * Serves ACL user lookups from the user service, returning each user descriptor as the ACL user
 * and mapping a lookup miss to an empty set or to null.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.server.AclUserProvider;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class UserServiceAclUserProvider implements AclUserProvider
{
    private UserService userService;
    
    @Required
    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }
    
    @Override
    public Set<AclUser> getAclUsers(Set<String> userIds)
    {
        // A null or empty ID set is rejected with IllegalArgumentException rather than answered
        // with an empty set.
        Assert.notEmpty(userIds, "User identifiers are required");
        
        Set<UserDescriptor> uds = userService.getUserDescriptorsByUserIds(userIds);
        
        // A null or empty service result becomes an empty set, so callers never receive null from
        // this method.
        if (null == uds || uds.size() == 0) {
            return new HashSet<AclUser>(0);
        }

        Set<AclUser> aclUsers = new HashSet<AclUser>(uds.size());
        
        for (UserDescriptor ud: uds) {
            // Each descriptor is itself an AclUser and is added as is, with no conversion.
            aclUsers.add(ud);
        }
        
        return aclUsers;
    }
    
    @Override
    public AclUser getAclUser(String userId)
    {
        Assert.hasText(userId, "User identifier is required");

        try {
            UserDescriptor ud = userService.getUserDescriptorByUserId(userId);
            return ud;
        } catch (UserNotFoundException e) {
            // An unknown user ID yields null instead of an exception, so callers must check for
            // null.
            return null;
        }
    }
}
