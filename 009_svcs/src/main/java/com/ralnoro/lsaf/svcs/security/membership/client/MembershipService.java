package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberRemovalException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Manages membership of a context, either a group or a dataset. Assigned members are the explicit
 * ones; potential members are those assignable to the context. Removing an assigned member also
 * removes it from the potential membership of every descendant context, and inherited members
 * cannot be removed here. Single-object getters return null for an unknown context, while
 * set-returning getters never return null. Use updateAssignedMembership for batch registration
 * rather than repeated add calls.
 */
public interface MembershipService {

	/**
	 * Adds a new principal to the assigned membership of the given context.
	 * 
	 * @param context Context to add member to
	 * @param newMember The member to add
	 * @throws MemberExistsException if the member is trying to be added to its parent
	 * @throws InvalidMemberException if the member is invalid (eg. context doesn't exist)
	 */
	void addMember(Context context, Principal newMember) throws MemberExistsException, InvalidMemberException;

	/**
	 * Adds new members to the assigned membership of the given context.
	 * 
	 * @param context Context to add member to
	 * @param newMembers The members to add
	 * @throws MemberExistsException if any of the members are trying to be added to their parent
	 * @throws InvalidMemberException if any of the members are invalid (eg. context doesn't exist)
	 */
	void addMembers(Context context, Set<Principal> newMembers) throws MemberExistsException, InvalidMemberException;

	/**
	 * Removes a principal from the assigned membership of the given context.<br>
	 * Also removes it from all potential memberships of the context's descendants.
	 * 
	 * @param context Context to remove members from
	 * @param member The member to remove
	 * @throws MemberNotFoundException if the member didn't exist in the context.
	 * @throws InvalidMemberRemovalException if the member cannot be removed (eg. it gets its membership indirectly via inheritance).
	 */
	void removeMember(Context context, Principal member) throws MemberNotFoundException, InvalidMemberRemovalException;

	/**
	 * Removes principals from the assigned membership of the given context.<br>
	 * Also removes them from all potential memberships of the context's descendants.
	 * 
	 * @param context Context to remove members from
	 * @param members The members to remove
	 * @throws MemberNotFoundException if at least one member didn't exist in the context.
	 * @throws InvalidMemberRemovalException if at least one member cannot be removed (eg. it gets its membership indirectly via inheritance).
	 */
	void removeMembers(Context context, Set<Principal> members) throws MemberNotFoundException, InvalidMemberRemovalException;

	/**
	 * Returns true if the principal is a member of the dataset or group.
	 * 
	 * @param context the membership context to check
	 * @param principal the principal to check membership for
	 * @param includeIndirect true if checking for indirect members
	 * @return boolean true if the principal is a member of the given context's potential membership.
	 */
	boolean isMember(Context context, Principal principal, boolean includeIndirect);

	/**
	 * Get the potential and assigned membership for a given context.
	 * 
	 * @param context the context.
	 * @return a {@code Membership} object for the given context or null if the context could not be found.
	 */
	Membership getMembership(Context context);

	/**
	 * Get the potential and assigned membership for a given context by its id.
	 * 
	 * @param contextId the id of the context.
	 * @return a {@code Membership} object for the given context or null if the context could not be found.
	 */
	Membership getMembershipById(String contextId);

	/**
	 * Get the potential and assigned membership for a given context by its path.
	 * 
	 * @param path the path of the context.
	 * @return a {@code Membership} object for the given context or null if the context could not be found.
	 */
	Membership getMembershipByPath(String path);

	/**
	 * Get a membership descriptor with just the potential and assigned count for a given context by its id.
	 * 
	 * @param contextId the id of the context.
	 * @return a {@code MembershipDescriptor} object for the given context or null if the context could not be found.
	 */
	MembershipDescriptor getMembershipDescriptorById(String contextId);

	/**
	 * Get a membership descriptor with just the potential and assigned count for a given context by its path.
	 * 
	 * @param path the path of the context.
	 * @return a {@code MembershipDescriptor} object for the given context or null if the context could not be found.
	 */
	MembershipDescriptor getMembershipDescriptorByPath(String path);

	/**
	 * Get the potential and assigned membership for a given context whose membership is described by the {@code MembershipDescriptor} object that is passed in as a parameter.
	 * <p>This is merely a shortcut for checking if the object is a group or dataset and calling either getGroupById or getDatasetById.
	 * <p>If you call this method, make sure that the descriptor describes a context that has a potential and assigned membership.
	 * 
	 * @param descriptor a membership descriptor for a given context
	 * @return a {@code Membership} object for the given context.
	 */
	Membership getMembershipByDescriptor(MembershipDescriptor descriptor);

	/**
	 * Update the assigned membership with all potential memberships for a given context.
	 * The memberships must be encapsulated in a {@code Membership} object.
	 * 
	 * @param membership a {@code Membership} object for a given context
	 * @return a {@code Membership} object for the updated context
	 */
	Membership updateMembership(Membership membership) throws InvalidMemberException;

	/**
	 * Update the assigned membership with all explicitly assigned potential memberships for a given context.
	 * The memberships must be encapsulated in a {@code Membership} object.
	 * 
	 * <p>Its assigned membership replaces its potential memberships in the context.
	 * <p>Use this method to batch register new members to a group or dataset rather than calling other update membership methods.
	 * 
	 * @param membership a {@code Membership} object for a given context
	 * @return a {@code Membership} object for the updated context
	 */
	Membership updateAssignedMembership(Membership membership) throws InvalidMemberException;

	/**
	 * Returns all principals assignable as members of the specified membership context.
	 * 
	 * @param context the context whose potential membership to check.
	 * @param excludeAssignedMembers true if principals that are already assigned should be omitted from the returned list.
	 * @return a Set of principals that are potential members of the given context. Will never be null. May be empty.
	 */
	Set<Principal> getPotentialMembers(Context context, boolean excludeAssignedMembers);

	/**
	 * Returns all principals assignable as members of the specified membership context.
	 *
	 * @param contextId the context id whose potential membership to check.
	 * @param excludeAssignedMembers true if principals that are already assigned should be omitted from the returned list.
	 * @return a Set of principals that are potential members of the given context. Will never be null. May be empty.
	 */
	Set<Principal> getPotentialMembersById(String contextId, boolean excludeAssignedMembers);

	/**
	 * Returns all principals assignable as explicit members of the parent of the specified context.
	 * <p>Removes members of group members that are other groups. Basically get all users who are registered explicitly as direct members.
	 *
	 * @param contextId the context id whose potential membership to check.
	 * @return a Set of principals that are potential members of the given context. Will never be null. May be empty.
	 */
	Set<Principal> getParentExplicitAssignedMembers(String contextId);

	/**
	 * Returns all principals who are members of the specified membership context.
	 * 
	 * @param context the context whose assigned membership to check.
	 * @return a Set of principals that are assigned members of the given context. Will never be null. May be empty.
	 */
	Set<Principal> getAssignedMembers(Context context);

	/**
	 * Returns all principals who are members of the specified membership context.
	 *
	 * @param context the id of the context whose assigned membership to check.
	 * @return a Set of principals that are assigned members of the given context. Will never be null. May be empty.
	 */
	Set<Principal> getAssignedMembersById(String context);

	/**
	 * Returns all memberships that the specified member is a part of.
	 * 
	 * @param member the member whose membership to check.
	 * @return a Set of MembershipDescriptors that this principal has membership over.
	 */
	Set<MembershipDescriptor> getMembershipsByMember(Principal member);
}
