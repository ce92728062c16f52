package com.ralnoro.hls.common.exception;

/**
 * Thrown when an argument fails validation.
 */
public class ValidationException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
