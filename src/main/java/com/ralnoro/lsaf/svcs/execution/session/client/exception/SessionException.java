/*
 * Common parent of the session exceptions: ConnectionException, SessionCreateException and
 * SessionNotFoundException extend it, so one catch clause handles all three.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the exceptions about statistics sessions.
 */
public class SessionException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}

	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}
}
