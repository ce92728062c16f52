/*
 * An event node of a diagram that adds the definition of what it waits for to the base element
 * fields.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * An event of the diagram of a process definition.
 */
public class BPMNEventElement extends BPMNBaseElement {

	private static final long serialVersionUID = 1L;

	private BPMNEventDefinition eventDefinition;

	public BPMNEventElement() {
	}

	/**
	 * Copies the base fields of other. The event definition is not copied and starts null.
	 */
	public BPMNEventElement(BPMNBaseElement other) {
		super(other);
	}

	public BPMNEventDefinition getEventDefinition() {
		return eventDefinition;
	}

	public void setEventDefinition(BPMNEventDefinition eventDefinition) {
		this.eventDefinition = eventDefinition;
	}
}
