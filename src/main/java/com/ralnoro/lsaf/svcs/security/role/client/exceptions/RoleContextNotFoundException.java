package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Exception thrown when a role context cannot be found.
 */
public class RoleContextNotFoundException extends AbstractRuntimeException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param message
	 *            A non-localized description.
	 * @param cause
	 *            The initial cause.
	 */
	public RoleContextNotFoundException(final String message, final Throwable cause) {
		// Unchecked and without an error code, unlike the coded checked role exceptions. The cause
		// is passed through for diagnosis.
		super(message, cause);
	}

}
