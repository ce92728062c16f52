/*
 * Supplies the two trashcan privileges, permanent delete and restore, to the privilege system.
 * getPrivileges returns them with names localized from the trashcan messages for the given locale,
 * and registerPrivilegeMappings binds both to each of three object types.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Registration of Trashcan privileges
 */
public class TrashcanPrivilegeRegistrar implements PrivilegeRegistrar {

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#getPrivileges(java.util.Locale)
     */
    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // A new accessor is built on every call, so the names come from the trashcan bundle
        // whatever message source was set on the batch service.
        return PrivilegeUtils.generateLocalizedPrivileges(TrashcanMessages.getAccessor(), locale,
            TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE,
            TrashcanPrivileges.PRIVILEGE_RESTORE);
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#registerPrivilegeMappings(com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback)
     */
    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // Each object type gets both privileges, six registrations in all; a further type needs
        // both lines to be covered the same way.
        callback.registerPrivilege("sas:organization", TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
        callback.registerPrivilege("sas:organization", TrashcanPrivileges.PRIVILEGE_RESTORE);

        callback.registerPrivilege("sas:project", TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
        callback.registerPrivilege("sas:project", TrashcanPrivileges.PRIVILEGE_RESTORE);

        callback.registerPrivilege("sas:analysis", TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);
        callback.registerPrivilege("sas:analysis", TrashcanPrivileges.PRIVILEGE_RESTORE);
    }
}
