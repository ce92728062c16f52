package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Indicates that the setup of a signal catch event is not valid.
 */
public class ProcessFlowElementSignalSetupException extends ProcessFlowElementSetupException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowElementSignalSetupException(String message) {
		super(message);
	}
}
