package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Provides an interface via which groups can be managed, retrieved and searched
 *
 */
public interface GroupService
{
	/**
	 * Create a new group with a name, path, and description; optionally with members.
	 *
	 * @param name the name of the group to create
	 * @param path the context under which this group will be created
	 * @param description optional descriptive text about this group
	 * @param members a set of Principals that should be added as members of the new group
	 * @return Group - the Group that was persisted
	 * @throws GroupExistsException if a group already exists at the specified context with the specified name
	 * @throws InvalidGroupMemberException if one or more provided members is invalid
	 */
	Group createGroup(String name, String path, String description, Set<Principal> members) throws GroupExistsException, InvalidGroupMemberException;

	/**
	 * Update an existing group with the information provided.
	 *
	 * @param group the Group that contains the changes that should be persisted; may not be null
	 * @return the Group that was persisted with the new values
	 * @throws GroupNotFoundException if the group being updated doesn't exist in the repository
	 * @throws GroupExistsException if a group already exists at the specified context with the resulting name
	 * @throws InvalidGroupMemberException if one or more provided members is invalid
	 */
	Group updateGroup(Group group) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException;

	/**
	 * Delete a group with a known id.
	 *
	 * @param groupId the id of the group to delete
	 * @throws GroupNotFoundException if a group with the specified id doesn't exist in the repository
	 */
	void deleteGroup(String groupId) throws GroupNotFoundException;

	/**
	 * Removes the principal from all groups in the repository.
	 *
	 * @param principal The principal to be removed; May be a user or group.
	 */
	void removeFromAllGroups(Principal principal);

	/**
	 * Removes a set of principals from the group with the provided identifier.
	 *
	 * @param groupId The identifier of the group to remove members from
	 * @param principals The set of principals to remove from the group. May be users or groups.
	 */
	void removeFromGroups(String groupId, Set<? extends Principal> principals);

	/**
	 * Determine whether a group with the specified name and path already exists in the repository
	 *
	 * @param name the name of the group to search for
	 * @param path the context path of the group to search for
	 * @return boolean true if a group with the specified name and path exists in the repository, false otherwise
	 */
	boolean groupExists(String name, String path);

	/**
	 * Check whether the supplied principal is a group member
	 *
	 * @param groupId the id of the group on which to check
	 * @param principal a Principal to check for group membership
	 * @param recursive true if group membership should be determined recursively for member groups, false if only immediate membership should be
	 *        considered
	 * @return boolean true if the principal is a member of the group, false otherwise
	 * @throws GroupNotFoundException if a group with the specified id doesn't exist in the repository
	 */
	boolean isMember(String groupId, Principal principal, boolean recursive) throws GroupNotFoundException;

	/**
	 * Retrieve a group from the repository based on its name and path.
	 *
	 * @param name the name of the group to search for
	 * @param path the context path of the group to search for
	 * @return Group containing the requested Group
	 * @throws GroupNotFoundException if a group with the specified name and path doesn't exist in the repository
	 */
	Group getGroupByName(String name, String path) throws GroupNotFoundException;

	/**
	 * Retrieve a GroupDescriptor object for the Group with the specified name and path.
	 *
	 * @param name the name of the group to search for
	 * @param path the context path of the group to search for
	 * @return GroupDescriptor containing the requested Group information
	 * @throws GroupNotFoundException if a group with the specified name and path doesn't exist in the repository
	 */
	GroupDescriptor getGroupDescriptorByName(String name, String path) throws GroupNotFoundException;

	/**
	 * Retrieve a Group instance for the supplied id
	 *
	 * @param groupId the id of the group to retrieve
	 * @return Group containing the requested Group information
	 * @throws GroupNotFoundException if a group with the specified id doesn't exist in the repository
	 */
	Group getGroupById(String groupId) throws GroupNotFoundException;

	/**
	 * Retrieve all groups that exist at the specified path
	 *
	 * @param path the path containing the groups to query
	 * @return groups found at the specified path
	 */
	Set<Group> getGroups(String path);

	/**
	 * Retrieve groups from the repository according to the specified group ids.
	 *
	 * @param groupIds repository ids of the groups to query.
	 * @return the set of Groups requested
	 */
	Set<Group> getGroupsByIds(Set<String> groupIds);

	/**
	 * Retrieve a GroupDescriptor instance for the supplied id.
	 *
	 * @param groupId the id of the group to retrieve
	 * @return GroupDescriptor containing the requested group information
	 * @throws GroupNotFoundException if a group with the specified id doesn't exist in the repository
	 */
	GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException;

	/**
	 * Retrieve all group descriptors that exist at the specified path.
	 *
	 * @param path the path containing the groups to query
	 * @return group descriptors
	 * @see #getGroupDescriptorsByContextAndMember(String, Principal)
	 */
	Set<GroupDescriptor> getGroupDescriptors(String path);

	/**
	 * Returns the set of GroupDescriptor objects for the groups that have their ids in the supplied set.
	 *
	 * @param groupIds the identifiers whose corresponding groups' descriptors will be returned
	 * @return Set<GroupDescriptor> - the descriptors for the specified group ids
	 */
	Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds);

	/**
	 * Returns the set of group descriptors of the groups the supplied principal is directly a member of.
	 *
	 * @param member the member to search for
	 * @return Set<GroupDescriptor> the set of all group descriptors of the groups the member is directly a member of
	 * @see #getGroupDescriptorsByContextAndMember(String, Principal)
	 */
	Set<GroupDescriptor> getAllGroupDescriptorsByMember(Principal member);

	/**
	 * Returns the set of group descriptors of the groups at the specified context that the supplied principal is directly a member of.
	 *
	 * @param path the context under which to search for member
	 * @param member a Principal with which to search for direct group membership
	 * @return Set<GroupDescriptor> the set of all group descriptors of the groups the member is directly a member of
	 * @see #getAllGroupDescriptorsByMember(Principal)
	 */
	Set<GroupDescriptor> getGroupDescriptorsByContextAndMember(String path, Principal member);

	/**
	 * Returns the set of group descriptors of all groups that the supplied principal is either directly or indirectly a member of.
	 *
	 * @param member the member to search for
	 * @return Set<GroupDescriptor> the set of all group descriptors of the groups the member is directly or indirectly a member of
	 * @see #getAllGroupDescriptorsByMember(Principal)
	 */
	Set<GroupDescriptor> getAllReachableGroupDescriptorsByMember(Principal member);

	/**
	 * Returns the set of GroupDescriptor representations of all groups at the specified context path that this member is either directly or
	 * indirectly a member of, such as if it's a member of a group X that itself is a member of group Y.
	 *
	 * @param path the context under which to search for member
	 * @param member a Principal with which to search for group membership
	 * @return Set<GroupDescriptor> the set of all group descriptors of the groups the member is directly or indirectly a member of
	 * @see #getGroupDescriptorsByContextAndMember(String, Principal)
	 */
	Set<GroupDescriptor> getReachableGroupDescriptorsByContextAndMember(String path, Principal member);

	/**
	 * Retrieve all Principal instances who are eligible to be members of the specified group.
	 *
	 * @param groupId the id of the group whose potential members should be retrieved
	 * @return Set<Principal> the set of Principal instances who could be members of the group
	 * @throws GroupNotFoundException if a group with the specified id doesn't exist in the repository.
	 */
	Set<Principal> getPotentialMembers(String groupId) throws GroupNotFoundException;

	/**
	 * Determine whether a principal is a member of the group.
	 *
	 * @param groupDescriptor the group
	 * @param principal the principal to check
	 * @param recursive true to also check through the groups that are members
	 * @return true if the principal is a member
	 * @throws GroupNotFoundException if the group doesn't exist in the repository
	 */
	boolean isMember(GroupDescriptor groupDescriptor, Principal principal, boolean recursive) throws GroupNotFoundException;

	/**
	 * @param id the identifier of the group
	 * @return the group with its members
	 */
	Group getGroupByIdentifier(String id) throws GroupNotFoundException;

	/**
	 * @param id the identifier of the group
	 * @return the descriptor of the group
	 */
	GroupDescriptor getGroupDescriptorByIdentifier(String id) throws GroupNotFoundException;

	/**
	 * @return the groups of the identifiers that exist
	 */
	Set<Group> getGroupsByIdentifiers(Set<String> ids);

	/**
	 * @return the descriptors of the groups of the identifiers that exist
	 */
	Set<GroupDescriptor> getGroupDescriptorsByIdentifiers(Set<String> ids);
}
