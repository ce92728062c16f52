package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates that the process flow requested for creation has a duplicate name
 * <p/>
 *
 */
public class ProcessFlowExistsException extends AbstractCheckedException {

	/**
	 * Explicit value; changing it breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 6623926406620375784L;
	
	
	/**
	 * Constructs a ProcessFlowExistsException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public ProcessFlowExistsException(String message) {
		super(message);
	}


	/**
	 * Constructs a ProcessFlowExistsException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public ProcessFlowExistsException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
