/*
 * Makes the standards privilege known to the privilege framework in two steps. getPrivileges
 * builds its localized form for a requested locale from the standards message bundle.
 * registerPrivilegeMappings maps the same privilege onto a scope through the framework's callback.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Registration of the privilege to manage standards, dictionaries and external dictionaries (a tenant privilege).
 */
public class StandardsPrivilegeRegistrar implements PrivilegeRegistrar {

	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		// PrivilegeUtils looks up the display text of PRIVILEGE_MANAGE_STANDARDS in the
		// StandardsMessages accessor for the given locale; only this single privilege is returned.
		return PrivilegeUtils.generateLocalizedPrivileges(StandardsMessages.getAccessor(), locale,
				ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
	}

	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		// The first argument is the scope key the privilege is registered under; it is the same
		// constant that checkManage in StandardsServiceImpl later checks against.
		callback.registerPrivilege("sas:tenant", ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
	}
}
