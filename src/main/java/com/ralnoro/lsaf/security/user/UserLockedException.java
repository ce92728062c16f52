/*
 * Declared by UserService.lockUser alongside UserNotFoundException; it carries only a message.
 */
package com.ralnoro.lsaf.security.user;

public class UserLockedException extends UserException {

	private static final long serialVersionUID = 3931954153570910564L;

	public UserLockedException(String message) {
		super(message);
	}

}
