/*
 * A flattened form of a timer event element: the base fields plus the timer definition, held
 * directly.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * A timer catch event of a process diagram in the form written to XML.
 */
public class BPMNTimerEventElementForXML extends BPMNBaseElement {

	private static final long serialVersionUID = 1L;

	private BPMNTimerEventDefinition timerDefinition;

	public BPMNTimerEventElementForXML() {
	}

	public BPMNTimerEventElementForXML(BPMNEventElement event) {
		super(event);
		// Only a timer definition is taken. A signal definition, or none, leaves timerDefinition
		// null, and the definition object is shared, not copied.
		if (event.getEventDefinition() instanceof BPMNTimerEventDefinition) {
			this.timerDefinition = (BPMNTimerEventDefinition) event.getEventDefinition();
		}
	}

	public BPMNTimerEventDefinition getTimerDefinition() {
		return timerDefinition;
	}

	public void setTimerDefinition(BPMNTimerEventDefinition timerDefinition) {
		this.timerDefinition = timerDefinition;
	}
}
