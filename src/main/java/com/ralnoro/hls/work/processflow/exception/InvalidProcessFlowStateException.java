/*
 * Checked exception for a process flow found in a state that does not allow the requested action.
 * It can carry a FlowStatus for the handler to inspect.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;
import com.ralnoro.hls.work.processflow.ProcessFlowDescriptor;

public class InvalidProcessFlowStateException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;
	/**
	 * Only the message-and-status constructor or a setStatus call fills this, and the other
	 * constructors leave it null.
	 */
	private ProcessFlowDescriptor.FlowStatus status;
	
	public ProcessFlowDescriptor.FlowStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessFlowDescriptor.FlowStatus status) {
		this.status = status;
	}

	public InvalidProcessFlowStateException(String message) {
		super(message);
	}
	
	/**
	 * Calls setStatus after super, so the status is recorded the same way as a later setter call.
	 */
	public InvalidProcessFlowStateException(String message, ProcessFlowDescriptor.FlowStatus aStatus) {
		super(message);
		setStatus(aStatus);
	}

	public InvalidProcessFlowStateException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
