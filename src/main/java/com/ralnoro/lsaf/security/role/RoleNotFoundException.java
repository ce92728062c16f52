/*
 * Declared by RoleService lookups, updates and deletes for a role id or name that matches nothing.
 */
package com.ralnoro.lsaf.security.role;

public class RoleNotFoundException extends RoleException {

	private static final long serialVersionUID = -6604652819216803334L;

	public RoleNotFoundException(String message) {
		super(message);
	}

}
