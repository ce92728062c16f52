package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base exception for all role errors.
 */
public abstract class RoleException extends AbstractCodedCheckedException {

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
	public RoleException(final String errorCode, final String message, final String localizedMessage) {
		// Abstract base. Catching it covers not-found and privilege errors, but not
		// RoleAssignmentException, which has its own separate base.
		super(errorCode, message, localizedMessage);
	}

}
