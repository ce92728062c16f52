package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Indicates that the setup of a timer catch event is not valid.
 */
public class ProcessFlowElementTimerSetupException extends ProcessFlowElementSetupException {

	private static final long serialVersionUID = 1L;

	public ProcessFlowElementTimerSetupException(String message) {
		super(message);
	}
}
