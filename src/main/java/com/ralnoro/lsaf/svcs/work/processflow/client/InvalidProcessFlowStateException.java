package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates an invalid process flow state
 * <p/>
 *
 */
public class InvalidProcessFlowStateException extends AbstractCheckedException {

	private static final long serialVersionUID = -6527960895342747408L;

	/**
	 * Set only by the status constructor; null for instances built any other way.
	 */
	private ProcessFlowDescriptor.Status status;
	/**
	 * Set only by the message code constructor, so status and messageCode are never both non-null.
	 */
	private String messageCode;
	
	
	/**
	 * Constructs an InvalidProcessFlowStateException with the specified detail message.
	 * 
	 * @param message The message string
	 */
	public InvalidProcessFlowStateException(String message) {
		super(message);
	}


	/**
	 * Constructs an InvalidProcessFlowStateException with the specified detail message.
	 * 
	 * @param message The message string
	 * @param status The process flow status
	 */
	public InvalidProcessFlowStateException(String message, ProcessFlowDescriptor.Status status) {
		super(message);
		this.status = status;
	}
	
	
	/**
	 * Constructs an InvalidProcessFlowStateException with the specified detail message.
	 * 
	 * @param message The message string
	 * @param messageCode The message code
	 */
	public InvalidProcessFlowStateException(String message, String messageCode) {
		super(message);
		this.messageCode = messageCode;
	}


	/**
	 * Constructs a InvalidProcessFlowStateException with the specified detail message and cause.
	 * 
	 * @param message The message string
	 * @param cause The root cause, or null
	 */
	public InvalidProcessFlowStateException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	/**
	 * Returns the status of the process flow instance
	 * 
	 * @return The process flow status
	 * @see ProcessFlowDescriptor.Status
	 */
	public ProcessFlowDescriptor.Status getStatus() {
		// Null unless the exception was built with a status.
		return status;
	}

	
	/**
	 * Returns a message code
	 * 
	 * @return A message code
	 */
	public String getMessageCode() {
		// Null unless the exception was built with a message code.
		return this.messageCode;
	}
}
