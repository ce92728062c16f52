package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;

/**
 * Thrown when a role cannot be created because its context already holds a role of that name.
 */
public class RoleExistsException extends RoleException {

	private static final long serialVersionUID = 1L;

	public static final String ERROR_CODE = "role.exists";

	private final RoleContext context;

	private final String name;

	public RoleExistsException(final RoleContext context, final String name, final String message) {
		super(ERROR_CODE, message, null);
		this.context = context;
		this.name = name;
	}

	public RoleContext getContext() {
		return context;
	}

	public String getName() {
		return name;
	}
}
