/*
 * Checked exception for context lookups; it extends ProcessFlowException, so handlers for that
 * type also catch it.
 */
package com.ralnoro.lsaf.workflow.processflow;

public class ProcessFlowContextNotFoundException extends ProcessFlowException {

	private static final long serialVersionUID = 3647777643348057838L;

	public ProcessFlowContextNotFoundException(String message) {
		super(message);
	}

}
