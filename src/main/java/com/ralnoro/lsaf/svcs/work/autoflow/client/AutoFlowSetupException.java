package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when there is an issue with the setup of an auto process flow.
 * 
 *
 */
public class AutoFlowSetupException extends AbstractCheckedException {

	/**
	 * Change only when the serialized form changes, because a mismatch breaks deserialization of
	 * stored instances.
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
	public AutoFlowSetupException(final String message, final Throwable cause) {
		// Passing the cause keeps the original failure in the stack trace.
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public AutoFlowSetupException(final String message) {
		// No cause is chained here.
		super(message);
	}
}
