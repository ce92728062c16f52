package com.ralnoro.lsaf.svcs.security.group.server;

import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;

import org.springframework.security.core.authority.GrantedAuthorityImpl;

/**
 * Granted authority that carries the group descriptor of the group it represents.
 */
public class GroupGrantedAuthority extends GrantedAuthorityImpl {

    private static final long serialVersionUID = 1L;

    private final GroupDescriptor groupDescriptor;

    /**
     * @param role the role name
     * @param groupDescriptor the GroupDescriptor instance that represents the group
     */
    public GroupGrantedAuthority(String role, GroupDescriptor groupDescriptor) {
        // The role string is the authority value held by the parent class, and the group
        // descriptor is kept alongside it without being part of that value.
        super(role);
        this.groupDescriptor = groupDescriptor;
    }

    public GroupDescriptor getGroupDescriptor() {
        return groupDescriptor;
    }

}
