/*
 * Describes a signal catch event of a definition by the signal it waits for. The signal starts
 * null until it is set.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * The definition of a signal catch event.
 */
public class SignalEventDefinition extends FlowElementDefinition implements IntermediateEventDefinition {

	private static final long serialVersionUID = 1L;

	private SignalDefinition signal;

	public SignalEventDefinition() {
	}

	public SignalDefinition getSignal() {
		return signal;
	}

	public void setSignal(SignalDefinition signal) {
		this.signal = signal;
	}

	/**
	 * Equality and hash code are those of FlowElementDefinition, overridden together so the two
	 * stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
