/*
 * Exception type extending AbstractCheckedException whose single constructor hands its message to
 * that base class unchanged.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class ProcessDefinitionMappingNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 7096362499776114763L;

	public ProcessDefinitionMappingNotFoundException(String message) {

		super(message);
	}
}
