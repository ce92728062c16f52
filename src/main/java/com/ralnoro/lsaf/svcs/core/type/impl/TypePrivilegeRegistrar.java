/*
 * Supplies the single type privilege for managing extended attributes to the privilege framework.
 * getPrivileges returns that privilege with its text localized for the requested locale through
 * the type message accessor. registerPrivilegeMappings registers the same privilege with the
 * callback under a fixed string key.
 */
package com.ralnoro.lsaf.svcs.core.type.impl;

import com.ralnoro.lsaf.svcs.core.type.client.TypePrivileges;
import com.ralnoro.lsaf.svcs.core.type.server.TypeMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * The TypePrivilegeRegistrar is in charge to export the privileges defined by
 * {@link TypePrivileges}.
 * 
 */
public class TypePrivilegeRegistrar implements PrivilegeRegistrar {

    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        return PrivilegeUtils.generateLocalizedPrivileges(TypeMessages.getAccessor(), locale,
                TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        callback.registerPrivilege("sas:tenant", TypePrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES);
    }

}
