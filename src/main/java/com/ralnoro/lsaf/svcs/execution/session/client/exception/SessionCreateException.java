package com.ralnoro.lsaf.svcs.execution.session.client.exception;

/**
 * Indicates that a session could not be started.
 */
public class SessionCreateException extends SessionException {

	private static final long serialVersionUID = 1L;

	public SessionCreateException(String message) {
		super(message);
	}

	public SessionCreateException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @return the innermost cause of this exception, or this exception when it has no cause
	 */
	public Throwable getMostSpecificCause() {
		Throwable rval = this;
		while (rval.getCause() != null && rval.getCause() != rval) {
			rval = rval.getCause();
		}
		return rval;
	}
}
