/*
 * Checked exception for a process flow that already exists, offering message and
 * message-with-cause constructors to its superclass.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 4415956726579571541L;

	public ProcessFlowExistsException(String message) {
		super(message);
	}

	public ProcessFlowExistsException(String message, Throwable cause) {
		super(message, cause);
	}

}
