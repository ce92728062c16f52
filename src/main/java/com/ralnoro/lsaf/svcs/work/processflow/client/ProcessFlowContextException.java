package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.HlsWorkflowException;

/**
 * This exception indicates an error retrieving process flow context information
 * <p/>
 *
 */
public class ProcessFlowContextException extends HlsWorkflowException {

	/**
	 * Extends the workflow exception type rather than AbstractCheckedException, so handlers of
	 * HlsWorkflowException also catch it.
	 */
	private static final long serialVersionUID = 4135407049289149984L;

	
	public ProcessFlowContextException(String message) {
		super(message);
	}


	public ProcessFlowContextException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
