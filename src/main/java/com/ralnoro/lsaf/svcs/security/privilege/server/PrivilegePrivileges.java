/*
 * Defines the super-user privilege, built once at class load with its name and description read
 * from this package's bundle without a locale.
 */
package com.ralnoro.lsaf.svcs.security.privilege.server;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privilege privileges.
 */
public final class PrivilegePrivileges {

	private PrivilegePrivileges() {
	}

	public static final Privilege PRIVILEGE_PRIVILEGE_SUPER_USER = PrivilegeUtils.generateLocalizedPrivilege(
			PrivilegeMessages.getAccessor(), "PRIVILEGE_PRIVILEGE_SUPER_USER");

}
