package com.ralnoro.lsaf.rest.user;

import java.util.Collection;
import java.util.HashSet;

/**
 * Data object of an array of user filing information in the Web Admin to Admin mode(ADMIN) </br>
 *
 */
public class AdminUsersDTO {
	/**
	 * Collection of data object of user filling information in management mode </br>
	 */
	private Collection<AdminUserDTO> users = new HashSet<AdminUserDTO>(1);

	/**
	 * The maximum number of users in management mode </br>
	 */
	private int maxAdminModeUsers;

	public Collection<AdminUserDTO> getUsers() {
		return users;
	}

	/**
	 * addAdminUserDTO adds into the collection passed here, not a copy.
	 */
	public void setUsers(Collection<AdminUserDTO> users) {
		this.users = users;
	}

	public void addAdminUserDTO(AdminUserDTO user) {
		this.users.add(user);
	}

	public void setMaxAdminUsers(int maxAdminModeUsers) {
		// Stored as given, without a range check; zero and negative values are kept.
		this.maxAdminModeUsers = maxAdminModeUsers;
	}

	public int getMaxAdminUsers() {
		return maxAdminModeUsers;
	}

}
