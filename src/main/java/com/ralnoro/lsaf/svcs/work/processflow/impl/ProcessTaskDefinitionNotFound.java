package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

/**
 * A {@code ProcessTaskDefinitionNotFound} is an exception class specific to the Process Flow Service.
 */
public class ProcessTaskDefinitionNotFound extends AbstractCheckedException {

	/**
	 * A fixed serial id keeps serialized instances readable after recompiles; change it only when
	 * the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Process Task Definition Not Found Exception constructor for a message.
	 * 
	 * @param message
	 *            the exception message
	 */
	public ProcessTaskDefinitionNotFound(String message) {
		super(message);
	}

	/**
	 * Process Task Definition Not Found Exception constructor for a message and a cause.
	 * 
	 * @param message
	 *            the exception message
	 * @param cause
	 *            the exception cause
	 */
	public ProcessTaskDefinitionNotFound(String message, Throwable cause) {
		super(message, cause);
	}
}
