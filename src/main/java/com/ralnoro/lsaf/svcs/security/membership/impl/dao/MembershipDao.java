package com.ralnoro.lsaf.svcs.security.membership.impl.dao;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Set;

/**
 * Membership Dao Interface.
 * 
 */
public interface MembershipDao {

    /**
     * Create a new Membership.<br>
     * Please note that this method ignore the {@link MembershipDescriptor}'s revision, and instead set this revision to '1'. After this method is called, the
     * passed {@link Membership}'s revision is also set to '1'.
     * 
     * @param mb
     *            Membership to create.
     * @return created Membership.
     */
    Membership create(Membership mb);

    /**
     * Update a Membership.
     * 
     * @param mb
     *            Membership to update.
     * @param membersToAdd
     *            Principals to add to this Membership identity.
     * @param membersToRemove
     *            Principals to remove from this Membership identity.
     * @return updated Membership.
     */
    Membership update(Membership mb, Set<Principal> membersToAdd, Set<Principal> membersToRemove);

    /**
     * Delete a Membership.
     * 
     * @param identifier
     *            identifier of the Membership to delete
     * @return true if deleted, false otherwise
     */
    boolean delete(String identifier);

    /**
     * Determine if a Membership exists.
     * 
     * @param mc
     *            ObjectConext representing the Membership
     * @return true if exists, false otherwise
     */
    boolean exists(Identifiable mc);

    /**
     * Determine if a {@link Principal} is member of a {@link Membership}.
     * 
     * @param mc
     *            Membership Context of the Membership to check for Membership.
     * @param principal
     *            Principal to check for Membership.
     * @return true if the Principal is a member of a Membership, false otherwise
     */
    boolean isMember(Identifiable mc, Principal principal);

    /**
     * Find a Membership with all fields populated including its Members
     * 
     * @param identifier
     *            identifier of the Membership to find
     * @param populateDefinedMembers
     *            include defined members or not
     * @return found Membership; an exception is thrown if it does not exist
     */
    Membership findByIdentifier(String identifier, boolean populateDefinedMembers);

    /**
     * Find a Membership with all fields populated but with an empty Members
     * 
     * @param identifier
     *            identifiers of the Membership to look-up
     * @return found Membership or null
     */
    MembershipDescriptor findDescriptorByIdentifier(String identifier);

    /**
     * Find all MembershipDescriptors containing a given Principal
     * 
     * @param principal
     *            Principal to look-up
     * @return Set of MembershipDescriptors
     */
    Set<MembershipDescriptor> findMembershipsByMember(Principal principal);

    /**
     * Find Memberships for a given Parent Identifier. <br>
     * Please note that the returned Memberships will have their Members populated.
     * 
     * @param pid
     *            Parent Identifier
     * @return Set of Memberships to look-up
     */
    Set<Membership> findByParentIdentifier(String pid);
    
    /**
     * Finds a set of memberships having a parent {@code id} and having any of the given members {@code ms}.
     * @param pid the parent id of the expected memberships.
     * @param ms the membership's members that must belong to one of the resulting memberships.
     * @return a set of memberships having a parent {@code id}  and having any of the given members {@code ms}.
     */

    Set<Membership> findByParentIdentifierAndMembers(String pid, Set<Principal> ms);

    /**
     * Returns the list of explicitly defined members for a given Membership.
     * 
     * @param mc
     *            MembershipContext to look-up
     * @return Set of {@link Principal}s
     */
    Set<Principal> findDefinedMembers(Identifiable mc);

    /**
     * Returns the list of assigned members for a given Membership.
     * 
     * @param mc
     *            MembershipContext to look-up
     * @return Set of {@link Principal}s
     */
    Set<Principal> findAssignedMembers(Identifiable mc);

    /**
     * Add Defined Members for an existing Membership identified by a given MembershipDecriptor
     * 
     * @param md
     *            MembershipDecriptor identifying the Membership to update
     * @param members
     *            Set of Members to add
     */
    void addDefinedMembers(MembershipDescriptor md, Set<Principal> members);

}
