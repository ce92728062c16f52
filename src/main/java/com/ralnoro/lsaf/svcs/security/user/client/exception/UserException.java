package com.ralnoro.lsaf.svcs.security.user.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base class for user security service exceptions.
 */
public abstract class UserException extends AbstractCodedCheckedException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new user exception.
	 *
	 * @param code the code
	 * @param message the message
	 * @param userMessage the user message
	 */
	public UserException(String code, String message, String userMessage) {
		// Only passes the three values up. Subclasses that name a user keep their own id field
		// next to them.
		super(code, message, userMessage);
	}
	
}
