/*
 * Checked exception about a process-flow element definition that accepts a message and,
 * optionally, an underlying cause for chaining.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowElementDefinitionException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;
	
	public ProcessFlowElementDefinitionException(String message) {
		super(message);
	}

	public ProcessFlowElementDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
