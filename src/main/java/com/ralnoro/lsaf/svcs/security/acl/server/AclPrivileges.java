package com.ralnoro.lsaf.svcs.security.acl.server;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

/**
 * Contains centrally-defined privileges that are available for use by core ACL.
 * 
 * @see com.ralnoro.lsaf.svcs.security.acl.server.AclMessages
 */
public final class AclPrivileges {

    /**
     * Privilege - Full administrative access to all ACL-secured resources in the system.
     */
    public static final Privilege PRIVILEGE_ACL_SUPER_USER = PrivilegeUtils.generateLocalizedPrivilege(AclMessages.getAccessor(),
        "PRIVILEGE_ACL_SUPER_USER");

    /**
     * Privilege - Read-only access to all ACL-secured resources in the system.
     */
    public static final Privilege PRIVILEGE_ACL_SUPER_USER_READ = PrivilegeUtils.generateLocalizedPrivilege(AclMessages.getAccessor(),
        "PRIVILEGE_ACL_SUPER_USER_READ");

    /**
     * Privilege - Full administrative access to all ACL settings, logs and system-wide settings for any OMR resource.
     */
    public static final Privilege PRIVILEGE_ACL_SUPER_USER_ADMIN = PrivilegeUtils.generateLocalizedPrivilege(AclMessages.getAccessor(),
        "PRIVILEGE_ACL_SUPER_USER_ADMIN");

    /**
     * Precludes instantiation.
     */
    private AclPrivileges() {
    }
}
