/*
 * Checked exception for a process definition lookup, built from a message alone with no cause
 * constructor.
 */
package com.ralnoro.hls.work.processflow.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

public class ProcessDefinitionNotFoundException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;
	
	public ProcessDefinitionNotFoundException(String message) {
		super(message);
	}

}
