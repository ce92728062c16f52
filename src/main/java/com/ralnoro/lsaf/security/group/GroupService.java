package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Represents the operation set available over group related entities.
 * 
 * @see Group
 * @see GroupDescriptor
 */
public interface GroupService {

	/**
	 * Creates a new Group.
	 * 
	 * @param domain
	 *            the domain name in which the Group is being created.
	 * @param groupName
	 *            the group name.
	 * @param groupDescription
	 *            the group description.
	 * @param groupMembers
	 *            the group members.
	 * @return the newly created Group.
	 * @throws GroupExistsException
	 *             if a Group with the same name already exists.
	 * @throws InvalidGroupMemberException
	 *             if the Group contains an Invalid Member.
	 */
	public Group createGroup(String domain, String groupName, String groupDescription, Set<Principal> groupMembers)
	    throws GroupExistsException, InvalidGroupMemberException;

	/**
	 * Updates a given group.
	 * 
	 * @param groupToUpdate
	 *            the group to update.
	 * @return the updated Group.
	 * @throws GroupNotFoundException
	 *             if the group does not exist.
	 * @throws GroupExistsException
	 *             if another group with the same name exists.
	 * @throws InvalidGroupMemberException
	 *             if the Group contains an Invalid Member.
	 */
	public Group updateGroup(Group groupToUpdate) throws GroupNotFoundException, GroupExistsException,
	    InvalidGroupMemberException;

	/**
	 * Deletes an existing group with the {@code groupId}.
	 * 
	 * @param groupId
	 *            the id of the group that is going to be deleted.
	 * @throws GroupNotFoundException
	 *             if the group with the given {@code groupId} does not exist.
	 */
	public void deleteGroup(String groupId) throws GroupNotFoundException;

	/**
	 * Remove all group-member references to the given {@code principalToRemove}.
	 * 
	 * @param principalToRemove
	 *            user or group member.
	 */
	public void removeFromAllGroups(Principal principalToRemove);

	/**
	 * Removes {@code principalsToRemove} as members from the group with {@code groupId}.
	 * 
	 * @param groupId
	 *            the id of the group where the {@code principalsToRemove} should be removed.
	 * @param principalsToRemove
	 *            the principals to be removed.
	 */
	public void removeFromGroups(String groupId, Set<Principal> principalsToRemove);

	/**
	 * Returns whether a group with {@code groupName} and domain {@code domainName} exists.
	 * 
	 * @param domainName
	 *            the domain name.
	 * @param groupName
	 *            the group name.
	 * 
	 * @return true if a group with the same {@code groupName} exists, otherwise, false.
	 */
	public boolean groupExists(String domainName, String groupName);

	/**
	 * Tests whether the {@code principal} is contained within the group, whether the test should be recursive, that is
	 * consider all nested sub-groups or not.
	 * 
	 * @param groupId
	 *            the group with id {@code groupId}.
	 * @param principal
	 *            the user or group to be tested.
	 * @param recursive
	 *            whether the test should be recursive or not
	 * @return true if the {@code principal} exist in this group.
	 */
	public boolean isMember(String groupId, Principal principal, boolean recursive);

	/**
	 * Gets the group by group id.
	 * 
	 * @param groupId
	 *            the group id to be queried.
	 * @return the group with the {@code groupId}
	 * @throws GroupNotFoundException
	 *             if the group with the given {@code groupId} does not exist.
	 */
	public Group getGroupById(String groupId) throws GroupNotFoundException;

	/**
	 * Gets the group that has the {@code groupName} and group's domain {@code domainName} in its descriptor.
	 * 
	 * @param domainName
	 *            the domain name where the group is located.
	 * @param groupName
	 *            the group name.
	 * @return the group with the name {@code groupName}.
	 * @throws GroupNotFoundException
	 *             if the group with the given {@code groupName} (in domain {@code domainName}) does not exist.
	 */
	public Group getGroupByName(String domainName, String groupName) throws GroupNotFoundException;

	/**
	 * Gets the group's descriptor given {@code groupId} as identifier.
	 * 
	 * @param groupId
	 *            the group identifier.
	 * @return the descriptor for the group with the given {@code groupId}.
	 * @throws GroupNotFoundException
	 *             if a group with the same {@code groupId} does not exist.
	 */
	public GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException;

	/**
	 * Gets the group's descriptor for the group with the given {@code groupName}.
	 * 
	 * @param domainName
	 *            the domain name where the group is located.
	 * @param groupName
	 *            the group name for the group to look for.
	 * @return the descriptor for the group with the name {@code groupName}.
	 * @throws GroupNotFoundException
	 *             if a group with the same {@code groupName} does not exist.
	 */
	public GroupDescriptor getGroupDescriptorByName(String domainName, String groupName) throws GroupNotFoundException;

	/**
	 * Gets descriptors for all groups having the given {@code groupIds}.
	 * 
	 * @param groupIds
	 *            the list of group ids to search for.
	 * @return a set of descriptors for the groups having the provided ids.
	 */
	public Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds);

	/**
	 * Gets full groups for all groups having the given {@code groupIds}.
	 * 
	 * @param groupIds
	 *            the list of group ids to search for.
	 * @return a set of groups.
	 */
	public Set<Group> getGroupsByIds(Set<String> groupIds);

	/**
	 * Gets the list of all groups in a domain.
	 * 
	 * @param domainName
	 *            the domain name where the groups are located.
	 * @return the groups in the domain.
	 */
	public Set<Group> getGroups(String domainName);

	/**
	 * Loads the groups in a domain as group descriptors.
	 * 
	 * @param domainName
	 *            the domain name where the groups are located.
	 * @return the descriptors of the groups in the domain.
	 */
	public Set<GroupDescriptor> getGroupDescriptors(String domainName);

	/**
	 * Gets all the groups which contain the {@code principal} as a member.
	 * 
	 * @param principal
	 *            the user or group, to get all descriptors for.
	 * @return a set of descriptors for all groups which contain the {@code principal} as a member.
	 */
	public Set<GroupDescriptor> getAllGroupsByMember(Principal principal);

	/**
	 * Gets all the groups located in domain {@code domainName} which contain {@code principal} as a member.
	 * 
	 * @param domainName
	 *            domain name where the group is located.
	 * @param principal
	 *            The user or group, to get all descriptors for.
	 * 
	 * @return a set of descriptors for all groups located in domain {@code domainName} which contain {@code principal}
	 *         as a member.
	 */
	public Set<GroupDescriptor> getGroupsByMember(String domainName, Principal principal);

	/**
	 * Finds all groups reachable by the {@code principal}, taking nested groups into account. Reachable groups are
	 * groups which contain a principal through some other groups (as its members).
	 * 
	 * @param principal
	 *            the user or group which is a member of groups.
	 * @return a set of descriptors for all reachable groups for the given principal.
	 * 
	 * @see #getAllGroupsByMember(Principal)
	 */
	public Set<GroupDescriptor> getAllReachableGroupsByMember(Principal principal);

	/**
	 * Finds all groups located in domain {@code domainName} that are reachable by the {@code principal}, taking nested
	 * groups into account.
	 * 
	 * @param domainName
	 *            domain name where the group is located.
	 * @param principal
	 *            the user or group which is the member of groups
	 * @return the descriptors for all reachable groups located in domain {@code domainName} for the given user or group.
	 */
	public Set<GroupDescriptor> getReachableGroupsByMember(String domainName, Principal principal);
}
