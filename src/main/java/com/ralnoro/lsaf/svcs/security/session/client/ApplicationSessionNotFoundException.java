package com.ralnoro.lsaf.svcs.security.session.client;

/**
 * Thrown when the current thread has no application session.
 */
public class ApplicationSessionNotFoundException extends ApplicationSessionException {

	private static final long serialVersionUID = 1L;

	public ApplicationSessionNotFoundException(final String message) {
		super(message);
	}
}
