package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Indicates that a process flow is already owned by the user it is to be given to.
 */
public class ProcessFlowAlreadyOwnedByUserException extends InvalidProcessFlowOwnerException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowAlreadyOwnedByUserException(String message) {
		super(message);
	}
}
