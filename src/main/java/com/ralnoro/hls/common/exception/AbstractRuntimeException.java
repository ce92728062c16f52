package com.ralnoro.hls.common.exception;

/**
 * Base of the unchecked exceptions of this API.
 */
public abstract class AbstractRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbstractRuntimeException(String message) {
		super(message);
	}

	public AbstractRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
