/*
 * Gives CompletedElement a concrete form for completed events: it adds no state and forwards every
 * constructor argument to CompletedElement in the same order.
 */
package com.ralnoro.lsaf.workflow.element;

import java.util.Date;

public class CompletedEvent extends CompletedElement {

	private static final long serialVersionUID = -2767524599301140552L;
	
	public CompletedEvent(String typeId, String id, String elementId, String processFlowId, String name, String description, Element.ElementType type,
			Date created, String completedBy, Date completed, TaskCompletedState completedState) {
		super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState);
	}

}
