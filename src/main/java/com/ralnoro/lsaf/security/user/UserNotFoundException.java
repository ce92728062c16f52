/*
 * Declared by UserService lookups and updates for a user id that matches no user.
 */
package com.ralnoro.lsaf.security.user;

public class UserNotFoundException extends UserException {

	private static final long serialVersionUID = 2749020384671167996L;

	public UserNotFoundException(String message) {
		super(message);
	}

}
