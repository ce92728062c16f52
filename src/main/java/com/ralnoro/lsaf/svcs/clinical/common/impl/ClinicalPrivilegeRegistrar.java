/*
 * Supplies the manage-study privilege to the privilege framework. getPrivileges builds its
 * localized form from the clinical message bundle for the requested locale.
 * registerPrivilegeMappings attaches that single privilege to three context types through the
 * callback.
 */
package com.ralnoro.lsaf.svcs.clinical.common.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Registrar of the manage studies privilege, on the contexts that hold studies (manage standards is registered by the
 * standards registrar).
 */
public class ClinicalPrivilegeRegistrar implements PrivilegeRegistrar {

    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // The returned set holds only the manage-study privilege, with its text taken from the
        // clinical messages for the given locale.
        return PrivilegeUtils.generateLocalizedPrivileges(ClinicalMessages.getAccessor(), locale,
                ClinicalPrivileges.PRIVILEGE_MANAGE_STUDY);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // Each call maps the one privilege onto one context type. Covering another type takes one
        // more call with that type's name.
        callback.registerPrivilege("sas:organization", ClinicalPrivileges.PRIVILEGE_MANAGE_STUDY);
        callback.registerPrivilege("sas:project", ClinicalPrivileges.PRIVILEGE_MANAGE_STUDY);
        callback.registerPrivilege("sas:analysis", ClinicalPrivileges.PRIVILEGE_MANAGE_STUDY);
    }
}
