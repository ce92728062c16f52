/*
 * Declares the storage operations for groups: create, revision-checked update with member
 * additions and removals, and deletion by identifier or by whole context. Lookups return either
 * full groups with members or lighter descriptors, found by identifier, by context and name, by
 * context, or by member principal.
 */
package com.ralnoro.lsaf.svcs.security.group.impl.dao;

import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

public interface GroupDao {

    Group create(Group g);

    /**
     * JdbcGroupDao applies the additions before the removals and throws OptimisticLockException
     * when the group's revision is stale.
     */
    Group update(Group g, Set<Principal> membersToAdd, Set<Principal> membersToRemove) throws GroupNotFoundException;

    void delete(String identifier) throws GroupNotFoundException;

    boolean exists(GroupContext gc, String name);
    
    boolean isMember(GroupContext context, Principal p);

    Group findByIdentifier(String identifier) throws GroupNotFoundException;

    /**
     * JdbcGroupDao reads this variant straight from the database, never from its cache.
     */
    Group findByIdentifier(String identifier, boolean includeSubGroups) throws GroupNotFoundException;

    Group findByContextAndName(GroupContext context, String name) throws GroupNotFoundException;

    Set<Group> findByContext(GroupContext context);

    Set<Group> findByContextAndMember(GroupContext context, Principal p);

    GroupDescriptor findDescriptorByIdentifier(String identifier) throws GroupNotFoundException;

    GroupDescriptor findDescriptorByContextAndName(GroupContext context, String name) throws GroupNotFoundException;

    Set<GroupDescriptor> findDescriptorsByMember(Principal p);

    Set<GroupDescriptor> findDescriptorsByContext(GroupContext context);

    Set<GroupDescriptor> findDescriptorsByContextAndMember(GroupContext context, Principal p);

    void deleteByContext(GroupContext context);
}
