package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate a user password cycle violation.
 */
public class UserPasswordCycleException extends UserPasswordException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.password.cycle";

	/**
	 * Instantiates a new user password cycle exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserPasswordCycleException(String userId, String code, String message, String userMessage) {
		// Only forwards its arguments. Catching UserPasswordException also catches this and the
		// other password exceptions.
		super(userId, code, message, userMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserPasswordCycleException(String userId, String message) {
		this(userId, DEFAULT_ERROR_CODE, message, null);
	}

}
