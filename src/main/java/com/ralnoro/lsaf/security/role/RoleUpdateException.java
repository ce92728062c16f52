/*
 * Declared only by RoleService.updateRole, for an update that cannot be applied to the role.
 */
package com.ralnoro.lsaf.security.role;

public class RoleUpdateException extends RoleException {

	private static final long serialVersionUID = -6604652819216803334L;

	public RoleUpdateException(String message) {
		super(message);
	}

}
