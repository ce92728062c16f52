package com.ralnoro.hls.sassession.exception;

/**
 * Thrown when no SAS session has the given identifier. A SessionException, so handlers of that
 * type also catch it.
 */
public class SessionNotFoundException extends SessionException {

	private static final long serialVersionUID = 1L;

	public SessionNotFoundException(String message) {
		super(message);
	}
}
