package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates an invalid state issue when activating process flows.
 * <p/>
 */
public class ProcessFlowActivationException extends AbstractCheckedException {

	/**
	 * The same value appears in other exceptions in this package. Each class's value is checked on
	 * its own, so the repeat does not tie the classes together.
	 */
	private static final long serialVersionUID = 6623926406620375784L;
	
	
	/**
	 * Constructs a ProcessFlowActivationException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public ProcessFlowActivationException(String message) {
		super(message);
	}


	/**
	 * Constructs a ProcessFlowActivationException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public ProcessFlowActivationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
