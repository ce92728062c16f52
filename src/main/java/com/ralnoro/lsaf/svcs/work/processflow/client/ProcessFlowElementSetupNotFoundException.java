package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates that a requested element setup and its associated process flow were not found.
 * <p/>
 */
public class ProcessFlowElementSetupNotFoundException extends AbstractCheckedException {

	/**
	 * Extends AbstractCheckedException directly, not ProcessFlowElementSetupException. Catching
	 * one of the two never catches the other.
	 */
	private static final long serialVersionUID = 6623926406620375784L;
	
	
	/**
	 * Constructs a ProcessFlowElementSetupNotFoundException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public ProcessFlowElementSetupNotFoundException(String message) {
		super(message);
	}


	/**
	 * Constructs a ProcessFlowElementSetupNotFoundException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public ProcessFlowElementSetupNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
