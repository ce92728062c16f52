/*
 * Describes a completed event gateway that also holds the CompletedEvent it triggered, which is
 * passed in at construction and exposed read-only.
 */
package com.ralnoro.lsaf.workflow.element;

import java.util.Date;

public class CompletedEventGateway extends CompletedEvent {
	private static final long serialVersionUID = -2758548321508995837L;
	
	private CompletedEvent triggeredEvent;
	
	public CompletedEventGateway(String typeId, String id, String elementId, String processFlowId, String name, String description, Element.ElementType type,
			Date created, String completedBy, Date completed, TaskCompletedState completedState, CompletedEvent triggeredEvent) {
		super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState);
		this.triggeredEvent = triggeredEvent;
	}

	public CompletedEvent getTriggeredEvent() {
		return triggeredEvent;
	}

	@Override
	public String toString() {
		// The triggered event is printed through its own toString, so the output nests that
		// event's text; this gateway's dates, description and process flow id are left out.
		return "CompletedEventGateway [getName()=" + getName() + ", getElementId()=" + getElementId() + ", getCompletedState()=" + getCompletedState()
				+ ", getType()=" + getType() + ", triggeredEvent=" + triggeredEvent + "]";
	}	
}
