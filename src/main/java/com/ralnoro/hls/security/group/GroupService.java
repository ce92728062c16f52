package com.ralnoro.hls.security.group;

import com.ralnoro.hls.security.group.exception.GroupContextNotFoundException;
import com.ralnoro.hls.security.group.exception.GroupExistsException;
import com.ralnoro.hls.security.group.exception.GroupNotFoundException;
import com.ralnoro.hls.security.group.exception.InvalidGroupMemberException;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * 
 * Group service handles operations related to {@link Group}s and the {@link Principal}s a Group
 * may contain.
 * <br>
 * Note that "named" groups are defined within a group context, whereas app-specific groups may be
 * created outside of a context.
 * 
 */
public interface GroupService {

    /**
     * Creates a new Group. Note that the group name must be unique within the specified context.
     * 
     * @param context the context in which the group is to be created.
     * @param groupName the name of the new group.
     * @param description a description of the new group.
     * @param groupMembers the set of group members of the new group.
     * @return a {@link Group} object representing the new group that was created.
     * @throws GroupContextNotFoundException if the group {@link GroupContext} is not found or the
     * <code>groupMembers</code> collection contains a principal that can't be found.
     * @throws GroupExistsException if the group already exists in the group context.
     * @throws InvalidGroupMemberException if the group contains an invalid member (e.g.- duplicate) 
     */
    Group createGroup(GroupContext context,
                      String groupName,
                      String description,
                      Set<Principal> groupMembers)
        throws GroupContextNotFoundException, GroupExistsException, InvalidGroupMemberException;

    /**
     * Updates an existing Group. The ID must be valid.
     * 
     * @param group a {@link Group} object with properties that reflect the desired values for the
     * updated group. The ID of the group must be a valid value and a group with the name must not
     * exist in the group context (if the group name has been updated).
     * @return a {@link Group} object representing the group that had been updated.
     * @throws GroupNotFoundException if the group is not found or the <code>groupMembers</code>
     * collection contains a principal that can't be found.
     * @throws GroupExistsException if a group with the same name exists in the group context
     * (if the group name has been updated).
     * @throws InvalidGroupMemberException if the group contains an invalid member (e.g.- duplicate) 
     */
    Group updateGroup(Group group)
        throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException;

    /**
     * Removes (deletes) an existing Group.
     * 
     * @param group a {@link GroupDescriptor} representing the group that is to be removed.
     * @throws GroupNotFoundException if the group cannot be found.
     */
    void deleteGroup(GroupDescriptor group) throws GroupNotFoundException;

    /**
     * Removes a specified principal from all the groups it belongs to, both for locally-defined
     * groups and externally-defined groups via LDAP.
     * 
     * @param principal {@link Principal} object representing the principal.
     */
    void removeFromGroups(Principal principal);

    /**
     * Removes specified principals from matching groups to which the principals belong within
     * the specified context.
     * 
     * @param context the target group context.
     * @param principalsFromGroups principal members to be removed from matching groups within the group context.
     */
    void removeFromGroupContextGroups(GroupContext context, Set<Principal> principalsFromGroups);

    /**
     * Determines whether a locally-defined group exists in the specified group context.
     * 
     * @param context the group context.
     * @param groupName the name of the group for which a test is to be performed to determine
     * whether it exists in the group context already.
     * @return <code>true</code> if the group exists in the group context, or <code>false</code> if
     * it doesn't.
     */
    boolean groupExists(GroupContext context, String groupName);

    /**
     * Determines whether a principal is a member of a locally-defined group or LDAP group.
     * 
     * @param principal {@link Principal} object representing the principal.
     * @param group the name of the group.
     * @return <code>true</code> if the principal is a member of the specified group, or
     * <code>false</code> if the principal doesn't belong to the group.
     * 
     * @deprecated replaced by {@link #isMember(String,Principal,boolean)}
     */
    @Deprecated
    boolean isMember(String group, Principal principal);

    /**
     * Determines whether a principal is a member of a locally-defined group or LDAP group.
     * The search can be extended to reach nested groups.
     * 
     * @param principal {@link Principal} object representing the principal.
     * @param group the name of the group.
     * @param extended perform a nested group search
     * @return <code>true</code> if the principal is in the specified group.
     */
    boolean isMember(String group, Principal principal, boolean extended);

    /**
     * Retrieves a group given its group descriptor.
     * 
     * @param descriptor {@link GroupDescriptor} object representing the group.
     * @return the group as a {@link Group} object.
     * @throws GroupNotFoundException if a group with the specified group name doesn't exist in
     * the group context.
     */
    Group getGroup(GroupDescriptor descriptor) throws GroupNotFoundException;

    /**
     * Retrieves a group given its group identifier.
     * 
     * @param identifier the group identifier.
     * @return the group as a {@link Group} object.
     * @throws GroupNotFoundException if a group with the specified group identifier doesn't exist
     * in the group context.
     */
    Group getGroupByIdentifier(String identifier) throws GroupNotFoundException;

    /**
     * Retrieves a group given its name.
     * 
     * @param context the group context.
     * @param name the group name.
     * @return the group as a {@link Group} object.
     * @throws GroupNotFoundException if a group with the specified group name doesn't exist in
     * the group context.
     */
    Group getGroupByName(GroupContext context, String name) throws GroupNotFoundException;

    /**
     * Retrieves a group descriptor given its group identifier.
     * 
     * @param identifier the group identifier.
     * @return the group as a {@link GroupDescriptor} object.
     * @throws GroupNotFoundException if a group with the specified identifier doesn't exist
     */
    GroupDescriptor getGroupDescriptorByIdentifier(String identifier) throws GroupNotFoundException;

    /**
     * Retrieves a group descriptor given its group name.
     * 
     * @param context the group context.
     * @param name the group name.
     * @return the group as a {@link GroupDescriptor} object.
     * @throws GroupNotFoundException if a group with the specified name doesn't exist in the group
     * context
     */
    GroupDescriptor getGroupDescriptorByName(GroupContext context, String name) throws GroupNotFoundException;

    /**
     * Retrieves group descriptors given the set of group identifiers.
     * 
     * @param identifiers the set of group identifiers.
     * @return a set of group descriptors for the given group identifiers.
     */
    Set<GroupDescriptor> getGroupDescriptorsByIdentifiers(Set<String> identifiers);

    /**
     * Retrieves all the groups for the specified group context.
     * 
     * @param context a group context.
     * @return set of all groups.
     */
    Set<Group> getGroups(GroupContext context);

    /**
     * Retrieves all the group descriptors for the specified group context.
     * 
     * @param context a group context.
     * @return set of all group descriptors.
     */
    Set<GroupDescriptor> getGroupDescriptors(GroupContext context);

    /**
     * Retrieves set of groups by group identifiers.
     * 
     * @param identifiers set of group identifiers.
     * @return the set of groups.
     */
    Set<Group> getGroupsByIdentifiers(Set<String> identifiers);

    /**
     * Retrieves all the groups for the specified principal.
     * 
     * @param member the principal for which all groups are to be returned.
     * @return the groups descriptors for the specified member.
     */
    Set<GroupDescriptor> getAllGroupsByMember(Principal member);

    /**
     * Retrieves all groups with the given group context for the specified member. Searches
     * both local groups and LDAP groups.
     * 
     * @param member a {@link Principal} object representing the principal whose groups are to be
     * returned.
     * @param context a {@link GroupContext} object representing the group context from which all
     * groups are to be returned.
     * @return the group descriptors for the specified member (local and LDAP).
     * @throws GroupContextNotFoundException if a group context with the specified group name
     * doesn't exist.
     */
    Set<GroupDescriptor> getGroupsByMember(GroupContext context, Principal member)
        throws GroupContextNotFoundException;

    /**
     * Returns all reachable groups for the given principal. Reachable groups are all matching
     * groups up the group hierarchy, including the start of the group object graph.
     *
     * @param member principal for whom group objects are to be retrieved.
     * @return Set of all reachable group descriptors for the given principal.
     */
    Set<GroupDescriptor> getAllReachableGroupsByMember(Principal member);

    /**
     * Returns all reachable groups for the given principal within the specified group
     * context. Reachable groups are all matching groups up the group hierarchy, including
     * the start of the group object graph.
     *
     * @param groupContext context for groups to be retrieved.
     * @param member principal for whom group objects are to be retrieved.
     *
     * @return Set of all reachable group descriptors for the given principal.
     */
    Set<GroupDescriptor> getReachableGroupsByMember(GroupContext groupContext, Principal member);
}
