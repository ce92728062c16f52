/*
 * Holds the signal a signal catch event waits for. As a BPMNEventDefinition it can be set on a
 * BPMNEventElement, and the signal starts null.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import com.ralnoro.lsaf.svcs.work.workflow.client.SignalDefinition;

/**
 * The signal a signal catch event waits for.
 */
public class BPMNSignalEventDefinition implements BPMNEventDefinition {

	private static final long serialVersionUID = 1L;

	private SignalDefinition signal;

	public BPMNSignalEventDefinition() {
	}

	public SignalDefinition getSignal() {
		return signal;
	}

	public void setSignal(SignalDefinition signal) {
		this.signal = signal;
	}
}
