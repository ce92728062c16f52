/*
 * Declared by RoleService create, add-inherited and update methods for a role that already exists.
 */
package com.ralnoro.lsaf.security.role;

public class RoleExistsException extends RoleException {

	private static final long serialVersionUID = -1119736351006313643L;

	public RoleExistsException(String message) {
		super(message);
	}

}
