package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Groups live in a context, and several lookups take either a Context or a context id String.
 * Descriptor methods return groups without resolved members, while Group methods return them with
 * members. ByMember methods cover direct membership only, and Reachable methods search whole group
 * subtrees.
 */
public interface GroupService {

    /**
     * Create a group with the given name, description and members.
     *
     * @param contextId id of the context the group will be created in
     * @param groupName name of the group to create
     * @param groupDescription description of the group to create
     * @param groupMembers members to add to the group
     * @return the created group
     * @throws GroupExistsException if a group with the given name already exists
     * @throws InvalidGroupMemberException if group creation fails because the given members could not be added
     */
    Group createGroup(String contextId, String groupName, String groupDescription, Set<Principal> groupMembers) throws GroupExistsException, InvalidGroupMemberException;

    /**
     * Create a group with the given name, description and members.
     *
     * @param context context the group will be created in
     * @param groupName name of the group to create
     * @param groupDescription description of the group to create
     * @param groupMembers members to add to the group
     * @return the created group
     * @throws GroupExistsException if a group with the given name already exists
     * @throws InvalidGroupMemberException if group creation fails because the given members could not be added
     */
    Group createGroup(Context context, String groupName, String groupDescription, Set<Principal> groupMembers) throws GroupExistsException, InvalidGroupMemberException;

    /**
     * Updates a group and its properties and members.
     *
     * @param descriptor the group to update
     * @return the updated group
     * @throws GroupNotFoundException if the given group cannot be determined (resource lookup using the resource revision ID within the descriptor failed)
     * @throws GroupExistsException if the updated group name already exists
     * @throws InvalidGroupMemberException if no membership for the new membership set can be updated because new members could not be added
     */
    Group updateGroup(Group descriptor) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException;

    /**
     * Deletes the given group.
     *
     * @param groupId ID of the group to delete
     * @throws GroupNotFoundException if group with the given group ID cannot be found
     */
    void deleteGroup(String groupId) throws GroupNotFoundException;

    /**
     * Remove a principal (user or group) from all groups in the system.
     *
     * @param entry the entity to remove from all groups
     */
    void removeFromAllGroups(Principal entry);

    /**
     * Removes a set of principal (users or groups) from all groups in a context.
     * 
     * @param context the context
     * @param entries the entities to remove
     */
    void removeFromGroups(Context context, Set<? extends Principal> entries);

    /**
     * Returns true if a group exists with the given group name.
     *
     * @param groupName name of the group to check for existence
     * @return true if group exists, false otherwise
     */
    boolean groupExists(Context context, String groupName);

    /**
     * Returns true if a group exists with the given group name.
     *
     * @param groupName name of the group to check for existence
     * @return true if group exists, false otherwise
     */
    boolean groupExists(String contextId, String groupName);

    /**
     * The principal parameter is typed Principal, not UserDescriptor, despite its name, so groups
     * as well as users may be passed. Unlike groupExists, this check declares
     * GroupNotFoundException, so callers must handle a missing group.
     */
    boolean isMember(GroupDescriptor groupDescriptor, Principal userDescriptor, boolean indirect) throws GroupNotFoundException;

    /**
     * Returns the group with the given group descriptor.
     * 
     * @param groupDescriptor descriptor of the group to get information for
     * @return the group if group exists
     * @throws GroupNotFoundException if group with the given descriptor cannot be found
     * @see GroupService#getGroupDescriptorById(String)
     */
    Group getGroup(GroupDescriptor groupDescriptor) throws GroupNotFoundException;

    /**
     * @param context context
     * @param groupName name of the group to get
     * @return group with given name with members in the given context if group exists
     * @throws GroupNotFoundException if group with given name cannot be found
     */
    Group getGroupByName(Context context, String groupName) throws GroupNotFoundException;

    /**
     * @param context context
     * @param groupName name of the group to get
     * @return group descriptor with given name with members in the given context if group exists
     * @throws GroupNotFoundException if group with given name cannot be found
     */
    GroupDescriptor getGroupDescriptorByName(Context context, String groupName) throws GroupNotFoundException;

    /**
     * Returns the group with the given group ID.
     *
     * @param groupId ID of the group to get information for
     * @return group with the given group ID if group exists
     * @throws GroupNotFoundException if group with the given group ID cannot be found
     */
    Group getGroupById(String groupId) throws GroupNotFoundException;

    /**
     * Returns all of the existing groups (with all fields) in the given context.
     *
     * @param context context
     * @return a list of all groups
     */
    Set<Group> getGroups(Context context);

    /**
     * Returns the groups with the given group descriptors (with all fields)
     *
     * @param groups group descriptors
     * @return groups
     */
    Set<Group> getGroupsByDescriptors(Set<GroupDescriptor> groups);

    /**
     * Returns the groups with the given IDs (with all fields)
     *
     * @param groupIds IDs of the groups to get
     * @return groups
     */
    Set<Group> getGroupsByIds(Set<String> groupIds);

    /**
     * Returns the group with the given group ID, without resolved members.
     *
     * @param groupId ID of the group to get information for
     * @return group with the given group ID if group exists
     */
    GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException;

    /**
     * Returns all of the group descriptors (without resolved members) in the given context.
     *
     * @param context context
     * @return a list of all groups
     */
    Set<GroupDescriptor> getGroupDescriptors(Context context);

    /**
     * Returns all of the group descriptors (without resolved members) in the given context.
     *
     * @param contextId ID of the context
     * @return a list of all groups
     */
    Set<GroupDescriptor> getGroupDescriptors(String contextId);

    /**
     * Returns groups with the given IDs (without resolved members).
     *
     * @param groupIds IDs of the groups to get
     * @return groups
     */
    Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds);

    /**
     * Returns the group descriptors of all user/group descriptors directly mapping to the given user descriptor (without resolved members).
     *
     * @param entry user descriptor to return all memberships for
     * @return a list of all groups that match to the given user descriptor
     */
    Set<GroupDescriptor> getAllGroupDescriptorsByMember(Principal entry);

    /**
     * Returns the group descriptors for groups from the specified context directly mapping to the given user descriptor (without resolved members).
     *
     * @param context context to filter for
     * @param entry user descriptor to return all memberships for
     * @return a list of all groups that match to the given user descriptor
     */
    Set<GroupDescriptor> getGroupDescriptorsByMember(Context context, Principal entry);

    /**
     * Returns all group descriptors whose group subtrees contain the given user/group.
     */
    Set<GroupDescriptor> getAllReachableGroupDescriptorsByMember(Principal entry);

    /**
     * Returns all group descriptors whose group subtrees contain the given user/group within the given context.
     */
    Set<GroupDescriptor> getReachableGroupDescriptorsByMember(Context context, Principal entry);

    /**
     * The result type holds only UserDescriptor elements. A group's members are Principals, which
     * this interface's own javadoc says can be users or groups.
     */
    Set<UserDescriptor> resolveGroupMembership(GroupDescriptor group) throws GroupNotFoundException;

    /**
     * The bulk form declares no checked exception, unlike the single-group form, so callers are
     * not forced to handle GroupNotFoundException.
     */
    Set<UserDescriptor> resolveGroupMemberships(Set<GroupDescriptor> groups);

    /**
     * The context form declares no checked exception. The group id form below declares
     * GroupNotFoundException because it starts from a group id.
     */
    Set<Principal> getPotentialMembers(Context context);

    Set<Principal> getPotentialMembers(String groupId) throws GroupNotFoundException;
}
