package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * Indicates that a process definition could not be deployed; a workflow failure, so the workflow
 * methods that deploy can report it.
 */
public class ProcessFlowDeploymentException extends HlsWorkflowException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowDeploymentException(String message) {
		super(message);
	}
}
