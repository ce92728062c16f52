package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Base class for user not found exceptions.
 */
public abstract class UserNotFoundException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new user not found exception.
	 *
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserNotFoundException(String code, String message, String userMessage) {
		// Abstract and holds no identifier. Subclasses add whichever id was used in the failed
		// lookup.
		super(code, message, userMessage);
	}
	
}
