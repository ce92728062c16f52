package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Manages groups that live inside a context, either a parent group or a dataset. Names must be
 * unique per context, and the context cannot change on update. Most lookups come in two forms:
 * Group, which carries members, and GroupDescriptor, the lighter form without members. Member
 * queries are either direct or reachable, where reachable follows nested groups. getGroupByName
 * throws when the name is missing, so check with groupExists first.
 */
public interface GroupService {
	/**
	 * Creates a new group.
	 * <p>Names must be unique within the given context.
	 * 
	 * @param contextId Parent context (parent group or dataset) of the group
	 * @param groupName Name of the group
	 * @param groupDescription Description of the group
	 * @param groupMembers Set of principals (group descriptor/user) members
	 * @return Created group
	 * @throws GroupExistsException 
	 * @throws InvalidGroupMemberException 
	 */
	Group createGroup(String contextId, String groupName, String groupDescription, Set<Principal> groupMembers) throws GroupExistsException, InvalidGroupMemberException;

	/**
	 * Updates/modifies a group.
	 * <p>The group's context cannot be modified. Names must be unique within a context.
	 * 
	 * @param groupInfo Group to be updated
	 * @return Updated group
	 * @throws GroupNotFoundException 
	 * @throws GroupExistsException 
	 * @throws InvalidGroupMemberException 
	 */
	Group updateGroup(Group groupInfo) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException;

	/**
	 * Deletes the specified group.
	 * 
	 * @param groupId Id of the group
	 * @throws GroupNotFoundException 
	 */
	void deleteGroup(String groupId) throws GroupNotFoundException;

	/**
	 * Removes a prinicipal from all groups that contain it as a member.
	 * 
	 * @param principalToRemove Principal to remove
	 */
	void removeFromAllGroups(Principal principalToRemove);

	/**
	 * Removes a set of principals from all groups that contain them as members in the given context.
	 * 
	 * @param contextId Parent context to delete membership from
	 * @param principalsToRemove Principals to remove
	 */
	void removeFromGroups(String contextId, Set<? extends Principal> principalsToRemove);

	/**
	 * Returns whether a group with the specified name exists within the context provided.
	 * 
	 * @param contextId Parent context of the group
	 * @param groupName Name of the group
	 * @return Boolean indicating if the group is present
	 */
	boolean groupExists(String contextId, String groupName);

	/**
	 * Returns whether the specified principal is a member of the group with the specified id directly or indirectly.
	 * 
	 * @param groupId ID of the group
	 * @param principal Principal to verify
	 * @param allowedIndirect used to enable indirect membership lookups to be returned. true if the search should be user indirect membership lookups. Indirect search members of group members that are other groups.
	 * @return Boolean indicating if the principal is a group member
	 * @throws GroupNotFoundException 
	 */
	boolean isMember(String groupId, Principal principal, boolean allowedIndirect) throws GroupNotFoundException;

	/**
	 * Returns the group with the given name within the given context.
	 * <p> If group name could be null or does not exist, use {@link #groupExists(String, String) groupExists} method to check first.
	 * 
	 * @param contextId Parent context of the group
	 * @param groupName Group name of the group
	 * @return Group
	 * @throws GroupNotFoundException 
	 */
	Group getGroupByName(String contextId, String groupName) throws GroupNotFoundException;

	/**
	 * Returns the group with the given name within the given context.
	 * <p> If group name could be null or does not exist, use {@link #groupExists(String, String) groupExists} method to check first.
	 *
	 * @param contextId Parent context of the group
	 * @param groupName Group name of the group
	 * @return Group Descriptor
	 * @throws GroupNotFoundException 
	 */
	GroupDescriptor getGroupDescriptorByName(String contextId, String groupName) throws GroupNotFoundException;

	/**
	 * Returns the group with the given id.
	 * 
	 * @param groupId ID of the group
	 * @return Group with the given id 
	 * @throws GroupNotFoundException 
	 */
	Group getGroupById(String groupId) throws GroupNotFoundException;

	/**
	 * Returns all groups defined in a context.
	 * 
	 * @param contextId Id of the context
	 * @return All groups created within that context
	 */
	Set<Group> getGroups(String contextId);

	/**
	 * Returns groups defined in set of group ids.
	 * 
	 * @param groupIds Id of groups
	 * @return All groups present in the set of ids passed into the method
	 */
	Set<Group> getGroupsByIds(Set<String> groupIds);

	/**
	 * Returns the group descriptor with the given id.
	 * 
	 * @param groupId Id of the group 
	 * @return Group with the given id
	 * @throws GroupNotFoundException 
	 */
	GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException;

	/**
	 * Returns all group descriptors defined in a context.
	 * 
	 * @param contextId Id of the context
	 * @return Group descriptors that exist in the context
	 */
	Set<GroupDescriptor> getGroupDescriptors(String contextId);

	/**
	 * Returns group descriptors defined in set of group ids.
	 * 
	 * @param groupIds Id of groups
	 * @return All group descriptors present in the set of ids passed into the method
	 */
	Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds);

	/**
	 * Returns all group descriptors that contain the given principal as a member directly.
	 * 
	 * @param memberPrincipal Member to query
	 * @return All group descriptors that contain the given member directly
	 */
	Set<GroupDescriptor> getAllGroupDescriptorsByMember(Principal memberPrincipal);

	/**
	 * Returns all group descriptors with a matching context that contain the given principal as a member directly.
	 *
	 * @param contextId Context id of group descriptors
	 * @param memberPrincipal Member to query
	 * @return All group descriptors with matching context that contain the given member directly
	 */
	Set<GroupDescriptor> getGroupDescriptorsByContextAndMember(String contextId, Principal memberPrincipal);

	/**
	 * Returns all group descriptors that contain or are reachable by the given principal as a member.
	 * 
	 * @param memberPrincipal Member to query
	 * @return All group descriptors that are reachable by the given member whether super group or sub group
	 */
	Set<GroupDescriptor> getAllReachableGroupDescriptorsByMember(Principal memberPrincipal);

	/**
	 * Returns all group descriptors with a matching context that contain or are reachable by the given principal as a member.
	 *
	 * @param contextId Context id of group descriptors
	 * @param memberPrincipal Member to query
	 * @return All group descriptors with matching context that are reachable by the given member whether super group or sub group
	 */
	Set<GroupDescriptor> getReachableGroupDescriptorsByContextAndMember(String contextId, Principal memberPrincipal);

	/**
	 * Returns all principals assignable as members of the group defined by the specified id.
	 * 
	 * @param groupId ID of the group
	 * @return All principals assignable to the given group as a member
	 * @throws GroupNotFoundException 
	 */
	Set<Principal> getPotentialMembers(String groupId) throws GroupNotFoundException;

	/**
	 * Returns all principals assignable as explicit members of the group's parent context, defined by the specified id.
	 * <p>This allows explicit membership lookups to be returned. Removes members of group members that are other groups.
	 * Basically get all users who are registered explicitly as direct members of the group.
	 * 
	 * @param groupId ID of the group
	 * @return All explicit principals assignable to the given group as a member
	 * @throws GroupNotFoundException 
	 */
	Set<Principal> getGroupParentContextExplicitAssignedMembers(String groupId) throws GroupNotFoundException;
}
