/*
 * Checked exception for a missing process flow that extends AbstractCheckedException directly, so
 * catching ProcessFlowException does not catch it.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 7230304044829954791L;

	public ProcessFlowNotFoundException(String message) {
		super(message);
	}

	public ProcessFlowNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
