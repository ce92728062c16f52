package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when the current user is not allowed to do the requested action.
 */
public class AccessDeniedException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public AccessDeniedException(final String message) {
		super(message);
	}

	public AccessDeniedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
