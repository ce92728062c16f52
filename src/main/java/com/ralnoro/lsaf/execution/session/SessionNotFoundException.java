package com.ralnoro.lsaf.execution.session;

/**
 * Signals that a session cannot be found.
 *
 */
public class SessionNotFoundException extends SessionException {

	private static final long serialVersionUID = 8824350255872036644L;

	/**
	 * Construct a session not found exception with a message.
	 *
	 * @param message message
	 */
	public SessionNotFoundException(String message) {
		// Callers catching SessionException also catch this.
		super(message);
	}
}
