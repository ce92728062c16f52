package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates an invalid process flow owner
 * <p/>
 *
 */
public class InvalidProcessFlowOwnerException extends AbstractCheckedException {

	/**
	 * Explicit value; changing it breaks deserialization of instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = -4204245662159435231L;

	
	
	/**
	 * Constructs an InvalidProcessFlowOwnerException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public InvalidProcessFlowOwnerException(String message) {
		super(message);
	}


	/**
     * Constructs a InvalidProcessFlowOwnerException with the specified detail message, localized message and cause.
     * 
	 * @param message The message string
	 * @param localizedMessage The localized message string
	 * @param cause The root cause, or null
     */
	public InvalidProcessFlowOwnerException(String message, String localizedMessage, Throwable cause) {
		// The plain and localized messages are both passed unchanged to the base class, together
		// with the cause.
		super(message, localizedMessage, cause);
	}


	/**
	 * Constructs a InvalidProcessFlowOwnerException with the specified detail message and localized message.
	 * 
	 * @param message The message string
	 * @param localizedMessage The localized message string
	 */
	public InvalidProcessFlowOwnerException(String message, String localizedMessage) {
		// Same as above, without a cause.
		super(message, localizedMessage);
	}


	/**
	 * Constructs a InvalidProcessFlowOwnerException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public InvalidProcessFlowOwnerException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
