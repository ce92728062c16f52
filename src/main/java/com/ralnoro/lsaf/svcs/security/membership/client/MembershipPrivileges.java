/*
 * Holds the shared privilege constant for managing membership; the private constructor stops the
 * class from being instantiated.
 */
package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public final class MembershipPrivileges {
	/**
	 * Privilege to manage membership
	 */
	public static final Privilege PRIVILEGE_MANAGE_MEMBERSHIP = new Privilege("PRIVILEGE_MANAGE_MEMBERSHIP", "Manage Membership", "Can manage membership", true);
	
	private MembershipPrivileges() {
		
	}
}
