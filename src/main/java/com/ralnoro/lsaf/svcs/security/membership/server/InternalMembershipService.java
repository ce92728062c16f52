package com.ralnoro.lsaf.svcs.security.membership.server;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Internal Membership Service.
 */
public interface InternalMembershipService {

    /**
     * Create the Membership instance for a given Membership Context.
     *
     * @param context        The Membership Context for the membership.
     * @param memberContext  The Membership Context for the membership's member, or null if there is no member of the
     *                       membership.
     * @param initialMembers The initial members of the Membership, or null if the Membership should start with no members.
     * @return The newly created Membership.
     * @throws InvalidMemberException When any of the initial members provided is not a valid member.
     */
    public Membership internalCreateMembership(MembershipContext context, MembershipContext memberContext, Set<Principal> initialMembers) throws InvalidMemberException;

    /**
     * Delete an existing Membership instance for a given Membership Context.
     *
     * @param context The Membership Context for the membership.
     */
    public void internalDeleteMembership(MembershipContext context);

    /**
     * Check whether a Membership exists for a given Membership Context.
     *
     * @param context The Membership Context for the membership.
     * @return true if a membership exists for this membership context, false if not.
     */
    public boolean internalMembershipExists(MembershipContext context);

    /**
     * Add a Principal as a defined member of a membership.
     *
     * @param context   The Membership Context defining which Membership will be impacted.
     * @param principal The Principal to add as a defined member of the membership.
     * @throws MemberExistsException When the provided Principal is already a defined member of the membership.
     */
    public void internalAddDefinedMember(MembershipContext context, Principal principal) throws MemberExistsException;

    /**
     * Add a set of Principal as defined members of a membership.
     *
     * @param context    The Membership Context defining which Membership will be impacted.
     * @param principals The Principal to add as defined members of the membership.
     * @throws MemberExistsException Whenever any Principal provided is already defined member of the membership.
     */
    public void internalAddDefinedMembers(MembershipContext context, Set<Principal> principals) throws MemberExistsException;

    /**
     * Remove an existing Principal as a defined member of a membership.
     *
     * @param context   The Membership Context defining which Membership will be impacted.
     * @param principal The Principal to remove as a defined member of the membership.
     * @throws MemberNotFoundException Whenever the provided Principal is not a defined member of the membership.
     */
    public void internalRemoveDefinedMember(MembershipContext context, Principal principal) throws MemberNotFoundException;

    /**
     * Remove existing Principal as defined members of a membership.
     *
     * @param context    The Membership Context defining which Membership will be impacted.
     * @param principals The Principal to remove as defined members of the membership.
     * @throws MemberNotFoundException Whenever any Principal provided is not a defined member of the membership.
     */
    public void internalRemoveDefinedMembers(MembershipContext context, Set<Principal> principals) throws MemberNotFoundException;

    /**
     * Check whether a Principal can be considered a member of a membership.
     *
     * @param context      The Membership Context defining which Membership is evaluated.
     * @param principal    The Principal to check.
     * @param explicitOnly If true, only explicit membership is considered.
     * @return true if the provided Principal is a member of the membership, false otherwise.
     */
    public boolean internalIsMember(MembershipContext context, Principal principal, boolean explicitOnly);

    /**
     * Get the Membership instance that is specified by a Membership Context identifier string.
     *
     * @param identifier The identifier of the MembershipContext that is associated to the Membership to return.
     * @return The requested Membership, or null if none could be found.
     */
    public Membership internalGetMembershipByMembershipContextIdentifier(String identifier);

    /**
     * Get the MembershipDescriptor associated to the provided Referenceable, if any.
     *
     * @param referenceable The referenceable that is associated to the membership.
     * @return The MembershipDescriptor associated to provided referenceable, or null if none is found.
     */
    public MembershipDescriptor internalGetMembershipDescriptorByReferenceable(Referenceable referenceable);

    /**
     * Handle members removed from a source Group.
     *
     * @param context  The Membership Context of the sending Group.
     * @param source   The source Group for the Principals that have been removed.
     * @param removals The removed members from the source Group.
     */
    public void internalGroupMembersRemoved(MembershipContext context, Group source, Set<Principal> removals);

    /**
     * Add a member to a membership.
     *
     * @param context  The Membership Context defining which Membership will be impacted.
     * @param source   The source Principal to add as member of the membership.
     * @param explicit True to add the member explicitly.
     * @throws MemberExistsException  Whenever the Principal provided is already a member of the membership.
     * @throws InvalidMemberException When the Principal provided is not a valid member.
     */
    public void internalAddMember(MembershipContext context, Principal source, boolean explicit) throws MemberExistsException, InvalidMemberException;
}
