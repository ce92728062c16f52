package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates an invalid state during flow element setup.
 * <p/>
 */
public class ProcessFlowElementSetupException extends AbstractCheckedException {

	/**
	 * Explicit value; changing it breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 6623926406620375784L;
	
	
	/**
	 * Constructs a ProcessFlowElementSetupException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public ProcessFlowElementSetupException(String message) {
		super(message);
	}


	/**
	 * Constructs a ProcessFlowElementSetupException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public ProcessFlowElementSetupException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
