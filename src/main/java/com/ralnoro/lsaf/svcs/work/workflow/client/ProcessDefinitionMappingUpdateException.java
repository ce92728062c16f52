/*
 * Exception that updateProcessDefinitionMapping declares; it extends AbstractCheckedException and
 * passes only a message to it.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class ProcessDefinitionMappingUpdateException extends AbstractCheckedException {

	private static final long serialVersionUID = 7096362499776114763L;

	public ProcessDefinitionMappingUpdateException(String message) {

		super(message);
	}
}
