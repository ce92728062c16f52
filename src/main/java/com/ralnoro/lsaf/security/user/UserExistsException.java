/*
 * Declared by UserService.createUser when the user to be created already exists.
 */
package com.ralnoro.lsaf.security.user;

public class UserExistsException extends UserException {

	private static final long serialVersionUID = -7090202573547708075L;

	public UserExistsException(String message) {
		super(message);
	}

}
