/*
 * Reports a missing role by the name that was looked up, using a fixed error code and no localized
 * message.
 */
package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Thrown when no role has the requested name.
 */
public class RoleNameNotFoundException extends RoleNotFoundException {

	private static final long serialVersionUID = 1L;

	public static final String ERROR_CODE = "role.name.notFound";

	private final String name;

	public RoleNameNotFoundException(final String name, final String message) {
		// Passes null as the localized message.
		super(ERROR_CODE, message, null);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
