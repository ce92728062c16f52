/*
 * Adds the signal name and the signaler to a completed event; both are fixed at construction and
 * only readable afterwards.
 */
package com.ralnoro.lsaf.workflow.element;

import java.util.Date;

public class CompletedSignalEvent extends CompletedEvent {
	private static final long serialVersionUID = 647336919056331338L;

	private String signalName;
	private String signaledBy;
	
	/**
	 * Unlike the sibling constructors, completedState comes last, after signalName and signaledBy,
	 * so moving code between these types needs the arguments reordered.
	 */
	public CompletedSignalEvent(String typeId, String id, String elementId, String processFlowId, String name, String description,
			Element.ElementType type, Date created, String completedBy, Date completed, String signalName, String signaledBy, TaskCompletedState completedState) {
		super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState);
		this.signalName = signalName;
		this.signaledBy = signaledBy;
	}
	

	public String getSignalName() {
		return signalName;
	}

	public String getSignaledBy() {
		return signaledBy;
	}

	@Override
	public String toString() {
		// Leaves out the dates, description and process flow id that the parent's toString
		// includes.
		return "CompletedSignalEvent [getName()=" + getName() + ", getElementId()=" + getElementId() + ", getCompletedState()=" + getCompletedState()
				+ ", getType()=" + getType() + ", signalName=" + signalName + ", signaledBy=" + signaledBy + "]";
	}

}
