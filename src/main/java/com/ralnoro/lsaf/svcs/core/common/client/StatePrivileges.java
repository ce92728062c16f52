package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges of the lifecycle state of objects.
 */
public final class StatePrivileges {

	public static final Privilege PRIVILEGE_MANAGE_STATE = new Privilege("PRIVILEGE_MANAGE_STATE", "Manage State", "Can manage state");

	// only constants
	private StatePrivileges() {
	}
}
