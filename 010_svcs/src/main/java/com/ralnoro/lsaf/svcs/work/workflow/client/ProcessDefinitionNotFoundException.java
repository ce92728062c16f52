/*
 * Exception type extending AbstractRuntimeException whose only constructor passes a message
 * straight to that base class.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class ProcessDefinitionNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = 7096362499776114763L;

	public ProcessDefinitionNotFoundException(String message) {

		super(message);
	}
}
