/*
 * Supplies the single internal-messaging privilege, the create-message privilege, in localized
 * form for the requested locale, and maps that same privilege to the tenant scope string when the
 * privilege registrar callback is invoked.
 */
package com.ralnoro.lsaf.svcs.messaging.system.impl;

import com.ralnoro.lsaf.svcs.messaging.system.client.InternalMessagePrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Defines the privileges associated with internal messaging.
 */
public class InternalMessagePrivilegeRegistrar implements PrivilegeRegistrar {
    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // Each call builds a fresh accessor over this package's messages bundle, so the
        // privilege's localized text comes from that bundle for the given locale.
        return PrivilegeUtils.generateLocalizedPrivileges(InternalMessageMessages.getAccessor(), locale,
                InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // map the create message privilege to the tenant
        callback.registerPrivilege("sas:tenant", InternalMessagePrivileges.PRIVILEGE_CREATE_MESSAGE);
    }
}
