package com.ralnoro.hls.common.exception;

/**
 * Wraps a platform failure that has no more specific exception in this API.
 */
public class SystemException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
