package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Exception thrown when the value specified for an Auto Flow is invalid and relevant process definition cannot be found
 * 
 */
public class AutoFlowNotFoundException extends AbstractCheckedException {

	/**
	 * Kept at 1. If it changes, instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the exception cause.
	 */
	public AutoFlowNotFoundException(final String message, final Throwable cause) {
		// Keeping the cause preserves the underlying failure in the stack trace.
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public AutoFlowNotFoundException(final String message) {
		super(message);
	}
}
