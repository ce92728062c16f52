package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Indicates that the new owner of a process flow is not a member of its context.
 */
public class ProcessFlowOwnerNotMemberOfContext extends InvalidProcessFlowOwnerException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowOwnerNotMemberOfContext(String message) {
		super(message);
	}
}
