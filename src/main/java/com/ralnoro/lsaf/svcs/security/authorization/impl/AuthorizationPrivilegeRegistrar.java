/*
 * Supplies this module's privileges to the privilege registry: getPrivileges builds the
 * administrative-mode privilege with names localized through AuthorizationMessages for the
 * requested locale, while registerPrivilegeMappings leaves the callback untouched.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class AuthorizationPrivilegeRegistrar implements PrivilegeRegistrar {
	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		// A new accessor is created on each call, so the privilege text comes from this package's
		// messages bundle.
		return PrivilegeUtils.generateLocalizedPrivileges(AuthorizationMessages.getAccessor(),
				locale, AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE);
	}

	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback privilegeRegistry) {
	}
}
