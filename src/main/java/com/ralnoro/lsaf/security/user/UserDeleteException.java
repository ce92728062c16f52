/*
 * Declared by UserService.deleteUser for a deletion that cannot proceed; it carries only a
 * message.
 */
package com.ralnoro.lsaf.security.user;

public class UserDeleteException extends UserException {

	private static final long serialVersionUID = -5918964623646058268L;

	public UserDeleteException(String message) {
		super(message);
	}

}
