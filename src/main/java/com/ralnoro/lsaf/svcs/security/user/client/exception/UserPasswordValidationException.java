package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate that the user's password does not meet the required structure or complexity of the identity provider.
 */
public class UserPasswordValidationException extends UserPasswordException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.password.invalid";

	/**
	 * Instantiates a new user password validation exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserPasswordValidationException(String userId, String code, String message, String userMessage) {
		// Adds no fields. The user id, code, message and user message all live in the base
		// classes.
		super(userId, code, message, userMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserPasswordValidationException(String userId, String message) {
		this(userId, DEFAULT_ERROR_CODE, message, null);
	}

}
