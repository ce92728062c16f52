/*
 * Exposes a single privilege, ACL propagation, to the privilege framework. getPrivileges returns
 * it with text for the given locale, taken from the ACL message accessor.
 * registerPrivilegeMappings maps it to three context types through the callback: organization,
 * project and analysis.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.security.acl.client.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.acl.server.AclMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

/**
 * Supplies the ACL propagation privilege and the contexts on which it may be granted.
 */
public class AclPrivilegeRegistrar implements PrivilegeRegistrar {

	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		return PrivilegeUtils.generateLocalizedPrivileges(AclMessages.getAccessor(), locale,
				AclPrivileges.PRIVILEGE_ACL_PROPAGATION);
	}

	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		// Each mapping names a context type and the privilege. Adding a line here links the
		// privilege to one more type.
		callback.registerPrivilege("sas:organization", AclPrivileges.PRIVILEGE_ACL_PROPAGATION);
		callback.registerPrivilege("sas:project", AclPrivileges.PRIVILEGE_ACL_PROPAGATION);
		callback.registerPrivilege("sas:analysis", AclPrivileges.PRIVILEGE_ACL_PROPAGATION);
	}
}
