package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base exception for all role assignment and de-assignment errors.
 */
public abstract class RoleAssignmentException extends AbstractCodedCheckedException {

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
	public RoleAssignmentException(final String errorCode, final String message, final String localizedMessage) {
		// Abstract and checked, so callers must catch or declare it. One catch of this type covers
		// every assignment subclass.
		super(errorCode, message, localizedMessage);
	}

}
