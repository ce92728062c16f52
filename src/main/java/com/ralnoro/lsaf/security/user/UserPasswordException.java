/*
 * Declared by UserService create, change-password and reset-password operations when a password is
 * rejected.
 */
package com.ralnoro.lsaf.security.user;

public class UserPasswordException extends UserException {

	private static final long serialVersionUID = 7347946745835298555L;

	public UserPasswordException(String message) {
		super(message);
	}

}
