package com.ralnoro.lsaf.svcs.execution.session.client.exception;

/**
 * Indicates that the server of a session could not be reached or did not answer.
 */
public class ConnectionException extends SessionException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
