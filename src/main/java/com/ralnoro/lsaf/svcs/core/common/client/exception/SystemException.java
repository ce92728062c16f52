package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Thrown when the system fails for a reason the caller cannot correct.
 */
public class SystemException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemException(final String message) {
		super(message);
	}

	public SystemException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
