package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception used to indicate that a user deletion cannot be completed because the user's login state does not allow deletion.
 */
public class UserInvalidLoginStateDeleteException extends UserDeleteException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_ERROR_CODE = "user.delete.loggedIn";

	/**
	 * Instantiates a new user invalid login state delete exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserInvalidLoginStateDeleteException(String userId, String code, String message, String userMessage) {
		// Adds no state. The user id is stored by UserDeleteException, so a handler catching the
		// base type still gets it.
		super(userId, code, message, userMessage);
	}

	/**
	 * Constructor with the default error code; the message is also the message for the user.
	 */
	public UserInvalidLoginStateDeleteException(String userId, String message) {
		this(userId, DEFAULT_ERROR_CODE, message, null);
	}

}
