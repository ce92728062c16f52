package com.ralnoro.lsaf.svcs.security.role.client.exceptions;

/**
 * Exception thrown when a role assignment cannot be found for the destination resource.
 */
public class RoleAssignmentNotFoundException extends RoleAssignmentException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "role.assignment.notFound";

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
	public RoleAssignmentNotFoundException(final String errorCode, final String message, final String localizedMessage) {
		// Carries no extra data; the missing assignment is described only through the error code
		// and messages.
		super(errorCode, message, localizedMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public RoleAssignmentNotFoundException(final String message) {
		this(DEFAULT_ERROR_CODE, message, null);
	}

	public RoleAssignmentNotFoundException(final String message, final Throwable cause) {
		this(message);
		initCause(cause);
	}

}
