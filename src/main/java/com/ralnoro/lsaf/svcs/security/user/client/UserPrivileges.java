package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/** Container class for all the user related privileges. */
public final class UserPrivileges {

	/** Privilege used to manage all aspects of user accounts. */
	public static final Privilege PRIVILEGE_MANAGE_USER_ACCOUNTS = new Privilege("PRIVILEGE_MANAGE_USER_ACCOUNTS",
			"Manage User Accounts", "Can manage all aspects of user accounts");

	/** Privilege used to edit only the general information of user accounts. */
	public static final Privilege PRIVILEGE_MANAGE_USERS = new Privilege("PRIVILEGE_MANAGE_USERS",
			"Manage User Account General Information", "Can edit only the general information of a user account");

	/** Privilege used to view the list of user accounts. */
	public static final Privilege PRIVILEGE_VIEW_USERS = new Privilege("PRIVILEGE_VIEW_USERS",
			"View List of User Accounts", "Can view the list of user accounts");

	/**
	 * Cannot instantiate this class.
	 */
	private UserPrivileges() {
		// Empty constructor to prevent the instantiation of this class
	}

}
