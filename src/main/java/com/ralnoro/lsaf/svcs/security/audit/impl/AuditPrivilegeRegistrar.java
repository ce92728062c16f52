/*
 * Supplies the two audit privileges, reporting and viewing, to the privilege framework:
 * getPrivileges returns them localized for the requested locale through the audit message
 * accessor, and registerPrivilegeMappings binds both to the "sas:tenant" scope.
 */
package com.ralnoro.lsaf.svcs.security.audit.impl;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class AuditPrivilegeRegistrar implements PrivilegeRegistrar
{
    @Override
    public Set<Privilege> getPrivileges(Locale locale)
    {
        return PrivilegeUtils.generateLocalizedPrivileges(AuditMessages.getAccessor(), locale,
                AuditPrivileges.PRIVILEGE_AUDIT_REPORTING, AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback)
    {
        // Tenant scoped
        callback.registerPrivilege("sas:tenant", AuditPrivileges.PRIVILEGE_AUDIT_REPORTING);
        // Both privileges share the same scope string; AuditServiceImpl accepts either one for a
        // query with a source identifier, but only reporting for a query that spans all sources.
        callback.registerPrivilege("sas:tenant", AuditPrivileges.PRIVILEGE_AUDIT_VIEWING);
    }
}
