/*
 * Holds the administrative mode privilege as one shared constant, localized through the
 * authorization message accessor.
 */
package com.ralnoro.lsaf.svcs.security.authorization.server;

import com.ralnoro.lsaf.svcs.security.authorization.impl.AuthorizationMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

/**
 * Provides localized privileges.
 * 
 */
public final class AuthorizationPrivileges {

	private AuthorizationPrivileges() {
	}

	/**
	 * Built once when the class loads; every caller shares this instance.
	 */
	public static final Privilege PRIVILEGE_ADMINISTRATIVE_MODE = PrivilegeUtils.generateLocalizedPrivilege(AuthorizationMessages.getAccessor(), "PRIVILEGE_ADMINISTRATIVE_MODE");
}
