package com.ralnoro.hls.common.exception;

/**
 * Thrown when the current user lacks the permission an operation needs.
 */
public class AccessDeniedException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public AccessDeniedException(String message) {
		super(message);
	}
}
