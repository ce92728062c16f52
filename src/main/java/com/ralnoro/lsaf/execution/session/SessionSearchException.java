package com.ralnoro.lsaf.execution.session;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Signals a checked exception occurred for a session search query.
 *
 */
public class SessionSearchException extends AbstractCheckedException {

	private static final long serialVersionUID = -6806060197216345784L;

	/**
	 * Construct a session query exception with a message.
	 *
	 * @param message message
	 */
	public SessionSearchException(String message) {
		// Extends AbstractCheckedException, not SessionException, so catching SessionException
		// does not catch this.
		super(message);
	}
}
