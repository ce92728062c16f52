package com.ralnoro.lsaf.svcs.security.user.client.exception;

/**
 * Exception indicating that the user is not locked.
 */
public class UserUnlockedException extends UserException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The user id. */
	private final String userId;

	/**
	 * Instantiates a new user unlocked exception.
	 *
	 * @param userId the user id
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserUnlockedException(String userId, String code, String message, String userMessage) {
		super(code, message, userMessage);
		// Paired with UserLockedException but not related to it by inheritance, so each must be
		// caught separately. Both keep their own userId.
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
