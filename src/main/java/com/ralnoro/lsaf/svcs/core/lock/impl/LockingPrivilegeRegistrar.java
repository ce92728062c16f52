/*
 * Supplies the one manage-locks privilege to the privilege registry, localized for a requested
 * locale, and maps that same privilege onto three object types so it can be granted on them.
 */
package com.ralnoro.lsaf.svcs.core.lock.impl;

import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.core.lock.server.LockingMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Registar of locking privileges.
 * 
 */
public class LockingPrivilegeRegistrar implements PrivilegeRegistrar {

    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // Only the manage-locks constant is passed, with its display text drawn from the locking
        // message accessor for the given locale.
        return PrivilegeUtils.generateLocalizedPrivileges(LockingMessages.getAccessor(), locale, LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // Each call ties the same privilege to one type string, so organizations, projects and
        // analyses share a single lock-management right.
        callback.registerPrivilege("sas:organization", LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
        callback.registerPrivilege("sas:project", LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
        callback.registerPrivilege("sas:analysis", LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);
    }
}
