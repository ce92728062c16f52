package com.ralnoro.lsaf.security.group.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.group.Group;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Group helper
 */
public abstract class GroupHelper {

    /**
     * Converts a client group descriptor into a group descriptor
     * 
     * @param serverItem
     *            client group descriptor
     * @return group descriptor
     */
    public static GroupDescriptor toApiGroupDescriptor(com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor serverItem) {
        // A descriptor has no revision or members, so only identity, context, name and description
        // are copied.
        return new GroupDescriptor(serverItem.getId(), CoreHelper.toApiObjectIdentity(serverItem.getContext()), serverItem.getName(), serverItem.getDescription());
    }

    /**
     * Converts client group descriptors into group descriptors
     * 
     * @param serverItems
     *            client group descriptors
     * @return group descriptors
     */
    public static Set<GroupDescriptor> toApiGroupDescriptors(Set<com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor> serverItems) {
        // Collected into a HashSet, so items equal under the descriptor's equals/hashCode collapse
        // into one and input order is not kept. A null set throws NullPointerException.
        Set<GroupDescriptor> apiItems = new HashSet<GroupDescriptor>(serverItems.size());

        for (com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor serverItem : serverItems) {
            apiItems.add(toApiGroupDescriptor(serverItem));
        }

        return apiItems;
    }

    /**
     * Converts a client group into a group
     * 
     * @param serverItem
     *            client group
     * @return group
     */
    public static Group toApiGroup(com.ralnoro.lsaf.svcs.security.group.client.Group serverItem) {
        // The revision is carried over so a later update can send it back with the group. Members
        // are converted through PrincipalHelper.
        return new Group(serverItem.getId(), CoreHelper.toApiObjectIdentity(serverItem.getContext()), serverItem.getName(), serverItem.getDescription(), serverItem.getRevision(), PrincipalHelper.toApiPrincipals(serverItem.getMembers()));
    }

    /**
     * Converts client groups into groups
     * 
     * @param serverItems
     *            client groups
     * @return groups
     */
    public static Set<Group> toApiGroups(Set<com.ralnoro.lsaf.svcs.security.group.client.Group> serverItems) {
        // As with descriptors, equal groups collapse and order is lost. The result can be smaller
        // than the input.
        Set<Group> apiItems = new HashSet<Group>(serverItems.size());

        for (com.ralnoro.lsaf.svcs.security.group.client.Group serverItem : serverItems) {
            apiItems.add(toApiGroup(serverItem));
        }

        return apiItems;
    }

    /**
     * Converts a group descriptor into a client group descriptor
     * 
     * @param apiItem
     *            group descriptor
     * @return client group descriptor
     */
    public static com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor toServerGroupDescriptor(GroupDescriptor apiItem) {
        com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor serverItem = new com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor();

        serverItem.setContext(CoreHelper.toServerObjectIdentity(apiItem.getContext()));
        serverItem.setDescription(apiItem.getDescription());
        serverItem.setId(apiItem.getId());
        serverItem.setName(apiItem.getName());
        // The API descriptor has no revision, so -1 is always set here.
        serverItem.setRevision(-1L);

        return serverItem;
    }

    /**
     * Converts a group into a client group
     * 
     * @param apiItem
     *            group
     * @return client group
     */
    public static com.ralnoro.lsaf.svcs.security.group.client.Group toServerGroup(Group apiItem) {
        com.ralnoro.lsaf.svcs.security.group.client.Group serverItem = new com.ralnoro.lsaf.svcs.security.group.client.Group();

        serverItem.setContext(CoreHelper.toServerObjectIdentity(apiItem.getContext()));
        serverItem.setDescription(apiItem.getDescription());
        serverItem.setId(apiItem.getId());
        serverItem.setName(apiItem.getName());
        // Unlike the descriptor conversion, the group's own revision is passed through unchanged.
        serverItem.setRevision(apiItem.getRevision());
        serverItem.setMembers(PrincipalHelper.toServerPrincipals(apiItem.getMembers()));

        return serverItem;
    }
}
