package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate that a user was not found using an external identifier, such as a userId.
 */
public class UserIdNotFoundException extends UserNotFoundException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.id.notFound";

	/** The user id. */
	private final String userId;

	/**
	 * Instantiates a new user id not found exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserIdNotFoundException(String userId, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// UserNotFoundException holds no identifier, so each not-found subclass keeps its own.
		// This one calls it userId, the other calls it id.
		this.userId = userId;
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserIdNotFoundException(String userId, String message) {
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
