package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberRemovalException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Manages the memberships of contexts within the application.
 *
 */
public interface MembershipService
{
	/**
	 * 
	 * Adds a member to the membership contained in the specific {@link Context}.
	 * 
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param member the member to add to this membership
	 * @throws MemberExistsException the principal is already in this membership
	 * @throws InvalidMemberException if the member is invalid
	 * 
	 */
	void addMember(Context context, Principal member) throws MemberExistsException, InvalidMemberException;

	/**
	 * 
	 * Adds members to the membership contained in the specific {@link Context}.
	 * 
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param members a set of members to add to this membership
	 * 
	 * @throws MemberExistsException if any members are already members of this membership
	 * @throws InvalidMemberException if members are invalid
	 * 
	 */
	void addMembers(Context context, Set<Principal> members) throws MemberExistsException, InvalidMemberException;

	/**
	 * 
	 * Removes a specific member from the membership contained in the specific {@link Context}.
	 * 
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param member the member to remove from the membership

	 * @throws MemberNotFoundException if the member to be removed is not in this membership
	 * @throws InvalidMemberRemovalException if the specified member can't be removed from the membership
	 * 
 	 */
	void removeMember(Context context, Principal member) throws MemberNotFoundException, InvalidMemberRemovalException;

	/**
	 * 
	 * Removes a set of specific members from the membership contained in the specific {@link Context}.
	 * 
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param members the members to remove from the membership
	 * 
	 * @throws MemberNotFoundException if any of the members to be removed are not in this membership
	 * @throws InvalidMemberRemovalException if the specified members can't be removed from the membership
	 * 
	 */
	void removeMembers(Context context, Set<Principal> members) throws MemberNotFoundException, InvalidMemberRemovalException;

	/**
	 * 
	 * Determines whether a member exists in the membership contained in the specific {@link Context}.
	 *
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param member the member to search for
	 * @param recursive true if membership is determined recursively for member groups, false if membership is an immediate one
	 * @return true if the principal is a member. Otherwise returns false
	 */
	boolean isMember(Context context, Principal member, boolean recursive);

	/**
	 * Gets the membership associated with the specified {@link Context}.
	 *
	 * @param context a {@link Context}
	 * @return the membership associated with the specified {@link Context}
	 */
	Membership getMembership(Context context);

	/**
	 * Gets the membership with the specified identifier.
	 *
	 * @param membershipId the membership identifier
	 * @return Membership representing the membership
	 */
	Membership getMembershipById(String membershipId);

	/**
	 * Gets the membership at the specified path.
	 *
	 * @param path the path of the membership
	 * @return the associated membership
	 */
	Membership getMembershipByPath(String path);

	/**
	 * Gets the membership descriptor of the membership with the specified identifier.
	 *
	 * @param membershipId the membership identifier
	 * @return MembershipDescriptor the associated membership descriptor
	 */
	MembershipDescriptor getMembershipDescriptorById(String membershipId);

	/**
	 * Gets the membership descriptor of the membership at the specified path.
	 *
	 * @param path the path of the membership
	 * @return the associated membership descriptor
	 */
	MembershipDescriptor getMembershipDescriptorByPath(String path);

	/**
	 * Returns a Membership from the provided MembershipDescriptor.
	 *
	 * @param descriptor the MembershipDescriptor to derive this Membership from
	 * @return Membership the derived membership
	 * @see MembershipService#getMembershipById(String)
	 */
	Membership getMembershipByDescriptor(MembershipDescriptor descriptor);

	/**
	 * Update the membership with the provided instance.
	 *
	 * @param membership Membership to update; contains the identifier of the Membership being updated
	 * @return Membership the updated membership
	 * @throws InvalidMemberException if any of the members are invalid
	 */
	Membership updateMembership(Membership membership) throws InvalidMemberException;

	/**
	 * Update the assigned members of the provided membership.
	 *
	 * @param membership Membership to update
	 * @return Membership the updated membership
	 * @throws InvalidMemberException if any of the members are invalid
	 */
	Membership updateAssignedMembership(Membership membership) throws InvalidMemberException;

	/**
	 * Get all principals who may be assigned to the membership of the supplied context.
	 *
	 * @param context the {@link Context} container for the {@link Membership}
	 * @param includeChild true if principals assignable to child contexts should be included in the returned set, false otherwise
	 * @return Set of principal instances representing those who may be assigned
	 */
	Set<Principal> getPotentialMembers(Context context, boolean includeChild);

	/**
	 * Get all principals who may be assigned to the membership with the supplied identifier.
	 *
	 * @param membershipId the identifier of the membership to search for potential members
	 * @param includeChild true if principals assignable to child contexts should be included in the returned set, false otherwise
	 * @return Set of principal instances representing those who may be assigned
	 */
	Set<Principal> getPotentialMembersById(String membershipId, boolean includeChild);

	/**
	 * Gets the set of principals who are assigned to the membership.
	 *
	 * @param context the {@link Context} container for the {@link Membership}
	 * @return Set set of Principals who are assigned to the membership
	 */
	Set<Principal> getAssignedMembers(Context context);

	/**
	 * Gets the set of principals who are assigned to the membership.
	 *
	 * @param membershipId the identifier of the membership to search for assigned members
	 * @return Set set of Principals who are assigned to the membership
	 */
	Set<Principal> getAssignedMembersById(String membershipId);

	/**
	 * Identifies all membership descriptors that the specified principal is a member of.
	 *
	 * @param member the principal to search for
	 * @return set of membership descriptors in which the specified principal is a member
	 */
	Set<MembershipDescriptor> getMembershipsByMember(Principal member);
}
