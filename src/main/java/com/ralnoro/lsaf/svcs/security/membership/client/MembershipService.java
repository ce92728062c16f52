package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberRemovalException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Membership is kept per context. Members are Principals, so both users and groups can be assigned
 * directly, and isMember with indirect true also counts membership through a group. Single and set
 * forms of add and remove declare the same exceptions. getAssignedMembers returns explicit
 * assignments, while getPotentialMembers returns what could still be assigned. Because
 * MembershipDescriptor equality uses only the context id, the set from getMembershipsByMember
 * holds at most one descriptor per context id.
 */
public interface MembershipService {

    /**
     * Add a member to a context
     * 
     * @param context the context in which the member is to be added
     * @param member the member to be added
     * @throws MemberExistsException if members already exists in this context
     * @throws InvalidMemberException if the member is invalid
     */
    void addMember(Context context, Principal member) throws MemberExistsException, InvalidMemberException;

    /**
     * Add a member to the membership of a membership context.
     */
    void addMember(MembershipContext context, Principal member) throws MemberExistsException, InvalidMemberException;

    /**
     * Add members to a context.
     * 
     * @param context the context in which the member is to be added
     * @param members the members to be added
     * @throws MemberExistsException if members already exists in this context
     * @throws InvalidMemberException if the member is invalid
     */
    void addMembers(Context context, Set<Principal> members) throws MemberExistsException, InvalidMemberException;

    /**
     * Add members to the membership of a membership context.
     */
    void addMembers(MembershipContext context, Set<Principal> members) throws MemberExistsException, InvalidMemberException;

    /**
     * Remove members assigned to a context
     * 
     * @param context the context that has the members to be removed
     * @param member the member to be remove
     * @throws MemberNotFoundException if the member does not exist
     * @throws InvalidMemberRemovalException if the member cannot be removed
     */
    void removeMember(Context context, Principal member) throws MemberNotFoundException, InvalidMemberRemovalException;

    /**
     * Remove members assigned to a context member
     * 
     * @param context the context that has the members to remove
     * @param members the members to be remove
     * @throws MemberNotFoundException if one of the member does not exist
     * @throws InvalidMemberRemovalException if a member cannot be removed
     */
    void removeMembers(Context context, Set<Principal> members) throws MemberNotFoundException, InvalidMemberRemovalException;

    /**
     * Return true of principal is a member of the context.
     * 
     * @param context the context to be tested against
     * @param indirect true indicates that the evaluation should include any membership as a group.
     * @return true if the member is part of the context or false otherwise
     */
    boolean isMember(Context context, Principal member, boolean indirect);

    /**
     * Return true if the principal is a member of the membership context.
     */
    boolean isMember(MembershipContext context, Principal member, boolean indirect);

    /**
     * Get the members assigned to a context.
     * <p>
     * If a principal has been assigned to the context as an individual, the returned element will be a UserDescriptor.
     * If a principal has been assigned to the context as part of a group, the returned element will be a GroupDescriptor.
     * 
     * @param context the context to retrieve the members of
     * @return the membership of the context
     */
    Membership getMembership(Context context);

    /**
     * Get membership by its ID.
     * 
     * @param id id of the membership
     * @return membership if it exists
     */
    Membership getMembershipById(String id);

    /**
     * Get membership by its path.
     * 
     * @return membership if it exists
     */
    Membership getMembershipByPath(String path);

    /**
     * Get a membership descriptor by its path.
     * 
     * @return membership descriptor if it exists
     */
    MembershipDescriptor getMembershipDescriptorByPath(String path);

    /**
     * Get membership associated with the context id.
     *
     * @param descriptor descriptor of the membership to fetch
     * @return membership associated with the context is of the membership
     */
    Membership getMembershipByDescriptor(MembershipDescriptor descriptor);

    /**
     * Update the members assigned to a context
     * 
     * @param membership the membership to update
     * @throws InvalidMemberException if a member is invalid (for example the value is null)
     */
    Membership updateMembership(Membership membership) throws InvalidMemberException;

    /**
     * Get all principal assignable to the context.
     * 
     * @param context the context from which to get assignable members
     * @param allGroupMembers true indicates that all members from all group need to be return
     * @return the list of members available for the context
     */
    Set<Principal> getPotentialMembers(Context context, boolean allGroupMembers);

    /**
     * Get all principal assignable to the context.
     * 
     * @param id the id of the context from which to get assignable members
     * @param allGroupMembers true indicates that all members from all group need to be return
     * @return the list of members available for the context
     */
    Set<Principal> getPotentialMembersById(String id, boolean allGroupMembers);

    /**
     * Get all users explicitly assigned to the context.
     * 
     * @param context the context from which to get assignable members
     * @return the list of members for the context
     */
    Set<Principal> getAssignedMembers(Context context);

    /**
     * Get all the membership in which this principal is a member of.
     * 
     * @param member the member to find
     * @return the list of contexts of which this members belong to
     */
    Set<MembershipDescriptor> getMembershipsByMember(Principal member);
}
