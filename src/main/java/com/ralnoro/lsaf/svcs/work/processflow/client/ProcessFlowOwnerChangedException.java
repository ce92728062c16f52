package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Indicates that the owner of a process flow changed while it was being updated.
 */
public class ProcessFlowOwnerChangedException extends InvalidProcessFlowOwnerException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowOwnerChangedException(String message) {
		super(message);
	}
}
