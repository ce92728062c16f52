/*
 * Resolves "sas:user" identifiers for the lookup framework by delegating to UserService.
 * Single-object lookups turn UserNotFoundException into the framework's ObjectNotFoundException,
 * while set lookups return the service's result unchanged. The includeDeleted flag is accepted but
 * never passed on, so every lookup behaves the same whichever value is given.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Lookup plugin resolving user objects and descriptors by identifier.
 * 
 */
public class UserLookupPlugin implements LookupPlugin {

    private UserService userService;

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#getRegisteredObjectTypes()
     */
    @Override
    public Set<String> getRegisteredObjectTypes() {
        // The only type this plugin answers for.
        return CollectionUtils.asSet(new String[]{"sas:user"});
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObject(java.lang.String, boolean)
     */
    @Override
    public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {

        try {
            // Returns the full User object, whereas lookupObjectDescriptor below returns a
            // UserDescriptor for the same identifier.
            User u = userService.getUserByIdentifier(id);
            return u;
        } catch (UserNotFoundException e) {
            // The service exception is replaced rather than wrapped, so only the identifier text
            // reaches the caller, for example "User was not found with identifier u42".
            throw new ObjectNotFoundException("User was not found with identifier " + id);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjectDescriptor(java.lang.String, boolean)
     */
    @Override
    public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) throws ObjectNotFoundException {
        try {
            UserDescriptor ud = userService.getUserDescriptorByIdentifier(id);
            return ud;
        } catch (UserNotFoundException e) {
            // Same translation as lookupObject, with the same message text.
            throw new ObjectNotFoundException("User was not found with identifier " + id);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjectDescriptors( java.util.Set, boolean)
     */
    @Override
    public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids, boolean includeDeleted) {

        // No translation here: identifiers the service cannot resolve are handled by its bulk
        // method, and this method throws no ObjectNotFoundException.
        return userService.getUserDescriptorsByIdentifiers(ids);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjects(java.util.Set, boolean)
     */
    @Override
    public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {

        return userService.getUsersByIdentifiers(ids);
    }

}
