/*
 * A flattened form of a signal event element: the base fields plus the signal definition, held
 * directly rather than behind BPMNEventDefinition.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * A signal catch event of a process diagram in the form written to XML.
 */
public class BPMNSignalEventElementForXML extends BPMNBaseElement {

	private static final long serialVersionUID = 1L;

	private BPMNSignalEventDefinition signalDefinition;

	public BPMNSignalEventElementForXML() {
	}

	public BPMNSignalEventElementForXML(BPMNEventElement event) {
		super(event);
		// Only a signal definition is taken. A timer definition, or none, leaves signalDefinition
		// null, and the definition object is shared, not copied.
		if (event.getEventDefinition() instanceof BPMNSignalEventDefinition) {
			this.signalDefinition = (BPMNSignalEventDefinition) event.getEventDefinition();
		}
	}

	public BPMNSignalEventDefinition getSignalDefinition() {
		return signalDefinition;
	}

	public void setSignalDefinition(BPMNSignalEventDefinition signalDefinition) {
		this.signalDefinition = signalDefinition;
	}
}
