package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Base exception for all roles that cannot be found.
 */
public abstract class RoleNotFoundException extends RoleException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param errorCode
	 *            A non-localized error code.
	 * @param message
	 *            A non-localized description.
	 * @param localizedMessage
	 *            A localized description.
	 */
	public RoleNotFoundException(final String errorCode, final String message, final String localizedMessage) {
		// Abstract, so it is only thrown through subclasses such as RoleIdNotFoundException. Catch
		// this type to handle any role not-found case.
		super(errorCode, message, localizedMessage);
	}

}
