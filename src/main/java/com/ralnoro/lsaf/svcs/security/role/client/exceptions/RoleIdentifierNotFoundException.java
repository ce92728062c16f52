/*
 * Reports a missing role by the identifier that was looked up, using a fixed error code and no
 * localized message.
 */
package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Thrown when no role has the requested identifier.
 */
public class RoleIdentifierNotFoundException extends RoleNotFoundException {

	private static final long serialVersionUID = 1L;

	public static final String ERROR_CODE = "role.identifier.notFound";

	/**
	 * The identifier that was searched for, kept for handlers.
	 */
	private final String identifier;

	public RoleIdentifierNotFoundException(final String identifier, final String message) {
		super(ERROR_CODE, message, null);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
