/*
 * Supplies the sign-file privilege for signatures. getPrivileges localizes it for a given locale
 * through the signature message accessor, and registerPrivilegeMappings attaches it to three
 * object types through the callback.
 */
package com.ralnoro.lsaf.svcs.security.signature.impl;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;
import com.ralnoro.lsaf.svcs.content.signature.client.SignaturePrivileges;
import com.ralnoro.lsaf.svcs.security.signature.server.SignatureMessages;

import java.util.Locale;
import java.util.Set;

/**
 * Implementation of the registrar pattern for signature privileges.
 *
 */
public class SignaturePrivilegeRegistrar implements PrivilegeRegistrar {

	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		return PrivilegeUtils.generateLocalizedPrivileges(
				SignatureMessages.getAccessor(),
				locale,
				SignaturePrivileges.PRIVILEGE_SIGN_FILE);
	}

	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		// Each call pairs one type name with the same privilege, so supporting another type means
		// adding another call.
		callback.registerPrivilege("sas:organization", SignaturePrivileges.PRIVILEGE_SIGN_FILE);
		callback.registerPrivilege("sas:project", SignaturePrivileges.PRIVILEGE_SIGN_FILE);
		callback.registerPrivilege("sas:analysis", SignaturePrivileges.PRIVILEGE_SIGN_FILE);
	}

}
