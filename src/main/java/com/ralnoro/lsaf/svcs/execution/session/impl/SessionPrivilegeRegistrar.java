/*
 * Contributes the two execution session privileges to the privilege system. getPrivileges returns
 * them with names localized through SessionMessages for the given locale, and
 * registerPrivilegeMappings assigns their default mappings.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl;

import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class SessionPrivilegeRegistrar implements PrivilegeRegistrar {

	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		// The accessor is built anew on each call, and its bundle supplies the localized text for
		// both privilege constants.
		return PrivilegeUtils.generateLocalizedPrivileges(SessionMessages.getAccessor(), locale, 
				SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS, SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
	}

	@Override
	public void registerPrivilegeMappings(
			PrivilegeRegistrarCallback callback) {
		// default mappings: both session privileges go to sas:tenant
		callback.registerPrivilege("sas:tenant", SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
		callback.registerPrivilege("sas:tenant", SessionPrivileges.PRIVILEGE_SUBMIT_SESSION);
	}

}
