package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * This class defines {@link Privilege} for managing roles.
 * 
 *
 */
public final class RolePrivileges {

	/**
	 * Shared constant for role management; this class only holds constants.
	 */
	public static final Privilege PRIVILEGE_MANAGE_ROLES = new Privilege("PRIVILEGE_MANAGE_ROLES", "Manage Roles", "Can manage roles", true);

	// no instancing of this class
	private RolePrivileges() {
	}
}
