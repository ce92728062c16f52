/*
 * Supplies the role service's privilege: the single manage-roles privilege, with its display text
 * localized through the role message accessor. It also maps that privilege onto the organization,
 * project and analysis object types, so it can be granted on each of them.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;
import com.ralnoro.lsaf.svcs.security.role.client.RolePrivileges;
import com.ralnoro.lsaf.svcs.security.role.server.RoleMessages;

import java.util.Locale;
import java.util.Set;

/**
 * Role implementation of the privilege registrar
 */
public class RolePrivilegeRegistrar implements PrivilegeRegistrar {

	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		Set<Privilege> privs = PrivilegeUtils.generateLocalizedPrivileges(RoleMessages.getAccessor(), locale, RolePrivileges.PRIVILEGE_MANAGE_ROLES);
		
		return privs;
	}
	
	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		// The same privilege goes to all three types, so supporting another context type needs
		// another line like these.
		callback.registerPrivilege("sas:organization", RolePrivileges.PRIVILEGE_MANAGE_ROLES);
		callback.registerPrivilege("sas:project", RolePrivileges.PRIVILEGE_MANAGE_ROLES);
		callback.registerPrivilege("sas:analysis", RolePrivileges.PRIVILEGE_MANAGE_ROLES);
	}
}
