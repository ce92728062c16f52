package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate a user password cycle violation.
 */
public class UserPasswordCycleException extends UserPasswordException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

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

}
