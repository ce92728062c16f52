package com.ralnoro.lsaf.svcs.security.group.server;

import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Service that provides methods to manage groups programmatically.
 *
 * <p>
 * Internal methods do not contain authorization processing.
 * </p>
 *
 */
public interface InternalGroupService {
    /**
     * Return the resolved set of groups for the specified group context and principal
     *
     * @param context
     *            the group context
     * @param principal
     *            the user or group
     * @return the resolved set of group descriptors
     */
    Set<GroupDescriptor> internalGetGroupDescriptorsByMember(GroupContext context, Principal principal);

    /**
     * Determines wether or not the subject is member of the specified group
     *
     * @param potentialGroup
     *            the potential group that the principal is a member of
     * @param subject
     *            the user or group
     * @param strict
     *            if set to true then strict membership checking will be performed
     * @return true when the subject is a member of the group otherwise false
     * @throws GroupNotFoundException
     *             when the potential group does not exist
     */
    boolean internalIsMember(GroupDescriptor potentialGroup, Principal subject, boolean strict)
                    throws GroupNotFoundException;

    /**
     * Returns the group for the provided group identifier
     *
     * <p>
     * This method will not log audit information
     * </p>
     *
     * @param identifier
     *            the group identifier
     * @return the group or null when the group cannot be found
     * @throws GroupNotFoundException
     *             when the group does not exist
     */
    Group internalGetGroupByIdentifier(String identifier) throws GroupNotFoundException;

    /**
     * Returns the group descriptor for the provided group identifier
     *
     * @param identifier
     *            the group identifier
     * @return the group descriptor or null when the group cannot be found
     * @throws GroupNotFoundException
     *             when the group cannot be found
     */
    GroupDescriptor internalGetGroupDescriptorByIdentifier(String identifier) throws GroupNotFoundException;

    /**
     * Deletes all groups for a specific context
     *
     * <p>
     * This is a system internal method to clean up after deleting a context. If {@link Group} supports the deleting of
     * all groups at the service level then that should be moved to the data layer.
     * </p>
     *
     * @param context
     *            the group context
     */
    void internalDeleteAllGroups(GroupContext context);

    /**
     * Removes the specified principal from all groups
     *
     * <p>
     * This is a system internal method to clean up after deleting a principal. If {@link Group} supports the deleting
     * of all groups at the service level then that should be moved to the data layer.
     * </p>
     *
     * @param principal
     *            the principal to remove
     */
    void internalRemoveFromAllGroups(Principal principal);

    /**
     * Remove principals from groups
     *
     * <p>
     * This is a system internal method to clean up after deleting a context. If {@link Group} supports the deleting of
     * all groups at the service level then that should be moved to the data layer.
     * </p>
     *
     * @param context
     *            the group context
     * @param members
     *            the members to remove
     */
    void internalRemoveFromGroups(GroupContext context, Set<? extends Principal> members);

    /**
     * Gets all of the reachable group descriptors the provided principal is a member of.
     *
     * <p>
     * Resolution of all reachable group descriptors uses a breath first strategy with a cycle detector.
     * </p>
     *
     * @param principal
     *            the principal, MUST be a user
     *
     * @return the set of reachable group descriptors this principal is a member of (all group descriptors across all
     *         reachable group contexts ($Groups, $LocalGroups, $ApplicationGroups and $GroupPlugins))
     */
    Set<GroupDescriptor> internalGetAllReachableGroupDescriptorsByMember(Principal principal);

    /**
     * Gets all of the reachable group descriptors the provided principal is a member of for the specified group
     * contexts.
     *
     * <p>
     * Resolution of all reachable group descriptors uses a breath first strategy with a cycle detector.
     * </p>
     *
     * @param context
     *            the group context
     * @param principal
     *            the principal, MUST be a user
     *
     * @return the set of reachable group descriptors this principal is a member of (all group descriptors across all
     *         reachable group contexts ($Groups, $LocalGroups, $ApplicationGroups and $GroupPlugins))
     */
    Set<GroupDescriptor> internalGetReachableGroupDescriptorsByMember(GroupContext context, Principal principal);

    /**
     * Resolves all members that belong to a group.
     *
     * @param group
     *            the specified group
     * @return the set of members
     * @throws GroupNotFoundException
     *             if <em>group</em> is not found in the group storage
     */
    Set<UserDescriptor> internalResolveGroupMembership(GroupDescriptor group) throws GroupNotFoundException;

    /**
     * Resolves all members that belong to a group.
     *
     * @param groups
     *            the groups to resolved
     * @return the resolved members within all groups that can be found
     */
    Set<UserDescriptor> internalResolveGroupMemberships(Set<GroupDescriptor> groups);
}
