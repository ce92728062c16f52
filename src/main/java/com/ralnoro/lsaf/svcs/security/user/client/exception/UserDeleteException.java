package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Base class for user delete exceptions.
 */
public abstract class UserDeleteException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The user id. */
	private final String userId;

	/**
	 * Instantiates a new user delete exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserDeleteException(String userId, String code, String message, String userMessage) {
		// The user id is kept in this base, so both delete subclasses expose getUserId without
		// declaring their own field.
		super(code, message, userMessage);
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
