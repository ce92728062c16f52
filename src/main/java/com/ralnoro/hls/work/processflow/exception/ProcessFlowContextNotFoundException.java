/*
 * Unlike the other not-found exceptions here, this one extends ProcessFlowException, so a handler
 * catching ProcessFlowException also catches it.
 */
package com.ralnoro.hls.work.processflow.exception;

public class ProcessFlowContextNotFoundException extends ProcessFlowException {

	private static final long serialVersionUID = 3647777643348057838L;

	public ProcessFlowContextNotFoundException(String message) {
		super(message);
	}

	public ProcessFlowContextNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
