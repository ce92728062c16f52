package com.ralnoro.lsaf.execution.session;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Signals a checked exception occurred for a session. This is the root class for all session exceptions.
 *
 */
public class SessionException extends AbstractCheckedException {

	private static final long serialVersionUID = 4103505477133088149L;

	/**
	 * Construct a session exception with a message.
	 *
	 * @param message message
	 */
	public SessionException(String message) {
		// Checked root for session errors; SessionNotFoundException extends it.
		super(message);
	}
}
