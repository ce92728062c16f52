package com.ralnoro.hls.common.exception;

/**
 * Thrown when a role or membership context does not exist.
 */
public class InvalidContextException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidContextException(String message) {
		super(message);
	}
}
