package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception indicating that the user cannot be created because it already exists.
 */
public class UserExistsException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.exists";

	/** The user id. */
	private final String userId;

	/**
	 * Instantiates a new user exists exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserExistsException(String userId, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// This class extends UserException directly, and that base stores no id, so the user id is
		// held here in its own field.
		this.userId = userId;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserExistsException(String userId, String message) {
		this(userId, DEFAULT_ERROR_CODE, message, null);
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
