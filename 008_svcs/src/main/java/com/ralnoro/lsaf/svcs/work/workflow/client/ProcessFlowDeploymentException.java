package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Indicates that a process definition could not be deployed.
 */
public class ProcessFlowDeploymentException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowDeploymentException(String message) {
		super(message);
	}
}
