/*
 * Signals a missing session and can carry the identifier that was looked up.
 */
package com.ralnoro.lsaf.svcs.execution.session.client.exception;

/**
 * Indicates that a session does not exist.
 */
public class SessionNotFoundException extends SessionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when built with the message-only constructor, so getId may return null.
	 */
	private String id;

	public SessionNotFoundException(String message) {
		super(message);
	}

	public SessionNotFoundException(String id, String message) {
		super(message);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
