package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Exception thrown when the role assignment to or from the destination resource
 * is incorrect.
 */
public class InvalidRoleAssignmentException extends RoleAssignmentException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "role.assignment.invalid";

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
	public InvalidRoleAssignmentException(final String errorCode, final String message, final String localizedMessage) {
		// Adds no fields of its own, so handlers can tell it from other assignment errors only by
		// its type or error code.
		super(errorCode, message, localizedMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public InvalidRoleAssignmentException(final String message) {
		this(DEFAULT_ERROR_CODE, message, null);
	}

}
