package com.ralnoro.hls.common.exception;

/**
 * Thrown when a path is malformed or names something the operation cannot act on.
 */
public class IllegalPathException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalPathException(String message) {
		super(message);
	}
}
