/*
 * Process-flow checked exception that other exceptions can extend, with four constructors that
 * combine a message, an optional localized message and an optional cause. Each constructor
 * forwards its arguments unchanged to AbstractCheckedException.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessFlowException extends AbstractCheckedException {

	private static final long serialVersionUID = -858198189851986670L;

	public ProcessFlowException(String message) {
		super(message);
	}
	
	/**
	 * The second string is passed on as the localized message, separate from the plain message.
	 */
	public ProcessFlowException(String message, String localizedMessage) {
		super(message, localizedMessage);
	}

	public ProcessFlowException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessFlowException(String message, String localizedMessage, Throwable cause) {
		super(message, localizedMessage, cause);
	}

}
