/*
 * Checked exception for a failure to create a process flow manifest, with the cause constructor
 * listed first and a message-only form.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowManifestCreateException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	public ProcessFlowManifestCreateException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessFlowManifestCreateException(String message) {
		super(message);
	}
	
}
