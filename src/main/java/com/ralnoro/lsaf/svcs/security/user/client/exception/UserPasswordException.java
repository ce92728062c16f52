package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Base class for user password exceptions.
 */
public abstract class UserPasswordException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The user id. */
	private final String userId;
	
	/**
	 * Instantiates a new user password exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserPasswordException(String userId, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// The id is held in this base, so every password subclass exposes getUserId without
		// declaring a field of its own.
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
