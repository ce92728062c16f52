package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * This exception indicates that a requested process flow context was not found
 * <p/>
 *
 */
public class ProcessFlowContextNotFoundException extends ProcessFlowContextException {

	/**
	 * Subclass of ProcessFlowContextException, so a handler for that type also catches this one.
	 * Catch this type first to tell a missing context apart from other context errors.
	 */
	private static final long serialVersionUID = 4135407049289149984L;

	
	public ProcessFlowContextNotFoundException(String message) {
		super(message);
	}


	public ProcessFlowContextNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
