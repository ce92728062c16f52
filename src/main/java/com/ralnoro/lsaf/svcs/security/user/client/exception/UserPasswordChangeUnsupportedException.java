package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate that a user password change is not supported.
 */
public class UserPasswordChangeUnsupportedException extends UserPasswordException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.password.changeUnsupported";

	/**
	 * Instantiates a new user password change unsupported exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserPasswordChangeUnsupportedException(String userId, String code, String message, String userMessage) {
		// Adds no state of its own. The user id is stored by UserPasswordException and read
		// through its getUserId.
		super(userId, code, message, userMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserPasswordChangeUnsupportedException(String userId, String message) {
		this(userId, DEFAULT_ERROR_CODE, message, null);
	}

}
