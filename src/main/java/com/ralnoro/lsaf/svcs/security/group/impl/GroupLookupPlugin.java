/*
 * Resolves identifiers of the sas:group object type into groups or group descriptors for the
 * generic lookup mechanism. Single lookups route to InternalGroupService when includeDeleted is
 * true and to GroupService otherwise. They turn GroupNotFoundException into the generic
 * ObjectNotFoundException. Batch lookups always go through GroupService.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Lookup plugin for groups
 * 
 */
public class GroupLookupPlugin implements LookupPlugin {
    private GroupService        groupService;
    private InternalGroupService internalGroupService;

    @Required
    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    @Override
    public Set<String> getRegisteredObjectTypes() {
        // The single object type key this plugin registers.
        return CollectionUtils.asSet(new String[]{"sas:group"});
    }

    @Override
    public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {
        try {
            // includeDeleted true selects the internal service call and false the public
            // GroupService call; both signal a miss with GroupNotFoundException.
            if (includeDeleted) {
                return internalGroupService.internalGetGroupByIdentifier(id);
            } else {
                return groupService.getGroupByIdentifier(id);
            }
        } catch (GroupNotFoundException e) {
            // The group-specific exception is wrapped and kept as the cause, so callers of the
            // plugin only deal with ObjectNotFoundException.
            throw new ObjectNotFoundException("Group was not found", e);
        }
    }

    @Override
    public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted) throws ObjectNotFoundException {
        try {
            if (includeDeleted) {
                // Same routing as lookupObject, but it returns the descriptor rather than the full
                // group.
                return internalGroupService.internalGetGroupDescriptorByIdentifier(id);
            } else {
                return groupService.getGroupDescriptorByIdentifier(id);
            }
        } catch (GroupNotFoundException e) {
            throw new ObjectNotFoundException("Group was not found", e);
        }
    }

    /**
     * Unlike the single lookups, no exception is translated here, and the public service is used
     * whatever the flag says.
     */
    @Override
    public Set<? extends Identifiable> lookupObjectDescriptors(final Set<String> ids, final boolean includeDeleted) {
        // includeDeleted is ignored here.
        return groupService.getGroupDescriptorsByIdentifiers(ids);
    }

    @Override
    public Set<? extends Identifiable> lookupObjects(final Set<String> ids, final boolean includeDeleted) {
        // includeDeleted is ignored here.
        return groupService.getGroupsByIdentifiers(ids);
    }

}
