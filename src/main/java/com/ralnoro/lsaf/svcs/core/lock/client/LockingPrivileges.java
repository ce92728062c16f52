/*
 * Constant holder for the single privilege that allows locking and unlocking files; the private
 * constructor prevents instances.
 */
package com.ralnoro.lsaf.svcs.core.lock.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges of locking.
 */
public final class LockingPrivileges {

	public static final Privilege PRIVILEGE_MANAGE_LOCKS = new Privilege("PRIVILEGE_MANAGE_LOCKS", "Manage Locking", "Can lock and unlock files");

	// only constants
	private LockingPrivileges() {
	}
}
