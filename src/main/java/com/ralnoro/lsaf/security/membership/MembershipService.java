package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

/**
 * Represents the operation set for the management of membership catalogs. A membership catalog stores the assignment of
 * users or groups ({@link Principal} objects) to a group.
 * 
 * @see Membership
 * @see MembershipDescriptor
 */
public interface MembershipService {

  /**
   * Adds a new member to a group.
   * 
   * @param groupId the group identifier.
   * @param memberToAdd the new member to add.
   * @throws MemberExistsException if the provided {@code memberToAdd} is already a member
   * @throws InvalidMemberException if the provided {@code memberToAdd} is not valid
   */
  public void addMember(String groupId, Principal memberToAdd) throws MemberExistsException, InvalidMemberException;

  /**
   * Adds new members to a group.
   * 
   * @param groupId the group identifier.
   * @param newMembers the new members to add.
   * @throws MemberExistsException if any of the {@code newMembers} is already a member
   * @throws InvalidMemberException if any of the {@code newMembers} is not valid
   */
  public void addMembers(String groupId, Set<Principal> newMembers) throws MemberExistsException, InvalidMemberException;

  /**
   * Removes a member from a group.
   * 
   * @param groupId the group identifier.
   * @param memberToRemove the member to remove.
   * @throws MemberNotFoundException if the provided {@code memberToRemove} is not a member
   * @throws InvalidMemberException if the provided {@code memberToRemove} is not valid
   */
  public void removeMember(String groupId, Principal memberToRemove) throws MemberNotFoundException, InvalidMemberException;

  /**
   * Removes multiple members from a group.
   * 
   * @param groupId the group identifier.
   * @param membersToRemove the members to remove.
   * @throws MemberNotFoundException if any of the {@code membersToRemove} is not a member
   * @throws InvalidMemberException if any of the {@code membersToRemove} is not valid
   */
  public void removeMembers(String groupId, Set<Principal> membersToRemove) throws MemberNotFoundException, InvalidMemberException;

  /**
   * Tests whether the {@code principal} is contained within the group, whether the test should be recursive, that is
   * consider all nested sub-groups or not.
   * 
   * @param groupId
   *          the group with id {@code groupId}.
   * @param principal
   *          the user or group to be tested.
   * @param recursive
   *          whether the test should be recursive or not
   * @return true if the {@code principal} exist in this group.
   */
  public boolean isMember(String groupId, Principal principal, boolean recursive);

  /**
   * Gets the membership catalog of the group with the given identifier.
   * 
   * @param groupId the group identifier.
   * @return the membership catalog of the group.
   */
  public Membership getMembership(String groupId);
  
  /**
   * Gets the group membership catalog of a group that is identified by its group path.
   * 
   * @param groupPath the group path.
   * @return the membership catalog stored at {@code groupPath}.
   */
  public Membership getMembershipByPath(String groupPath);

  /**
   * Updates the given membership catalog. Returns the updated {@code Membership} object, representing the updated
   * {@code Membership} catalog.
   * 
   * @param membership
   *          An entity that contains the {@code Membership} path and the list of users/groups to replace the old ones.
   * @return the updated group membership catalog.
   * @throws InvalidMemberException
   *           if the memberships catalog contains invalid members.
   * @see Membership#getPath()
   */
  public Membership updateMembership(Membership membership) throws InvalidMemberException;

  /**
   * Gets all the potential group members of the group context in which the group is defined.
   * 
   * @param groupId the group identifier
   * @param recursiveMembers if set the operation is recursive over nested groups
   * @return the users/groups that could be members to the group's catalog, regarding the context of the group
   */
  public Set<Principal> getPotentialMembers(String groupId, boolean recursiveMembers);
  
  /**
   * Gets the immediate members of the provided {@code groupId}
   * 
   * @param groupId The group to get the members. 
   * @return the direct members of the group with {@code groupId}.
   */
  public Set<Principal> getAssignedMembers(String groupId);
  
  /**
   * Gets all the Memberships catalog which contain {@code member} as a member.
   * 
   * @param member
   *          the user, group or context to search into each membership catalog.
   * @return the memberships which contain {@code member} as a member.
   */
  public Set<MembershipDescriptor> getMemberships(Principal member);
}
