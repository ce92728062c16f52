/*
 * Checked exception for a missing process-flow element definition, with message-only and
 * message-with-cause constructors passed straight to AbstractCheckedException.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowElementDefinitionNotFoundException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;
	
	public ProcessFlowElementDefinitionNotFoundException(String message) {
		super(message);
	}

	public ProcessFlowElementDefinitionNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
