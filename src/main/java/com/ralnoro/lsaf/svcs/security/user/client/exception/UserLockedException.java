package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception indicating that the user is locked.
 */
public class UserLockedException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The user id. */
	private final String userId;

	/**
	 * Instantiates a new user locked exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserLockedException(String userId, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// Extends UserException directly and keeps its own userId. Handlers for password or delete
		// exceptions do not catch it.
		this.userId = userId;
	}

	/**
	 * Gets the user id.
	 *
	 * @return the user id
	 */
	public String getUserId() {
		return this.userId;
	}

}
