/*
 * Declared by UserService.unlockUser alongside UserNotFoundException; it carries only a message.
 */
package com.ralnoro.lsaf.security.user;

public class UserUnlockedException extends UserException {

	private static final long serialVersionUID = -7681687855831178306L;

	public UserUnlockedException(String message) {
		super(message);
	}

}
