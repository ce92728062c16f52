/*
 * Represents a timer event element whose due date is not a constructor argument; it stays null
 * until setDueDate is called.
 */
package com.ralnoro.lsaf.workflow.element;

import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.Date;

public class TimerEvent extends Element {
	private static final long serialVersionUID = 6961219731453456606L;
	/**
	 * Mutable, unlike the constructor-set fields, so the due date can change after the event is
	 * built.
	 */
	private Date dueDate;

	public TimerEvent(String typeId, String id, String elementId, String name, String description, Element.ElementType type,
			ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created) {
		super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created);
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
}
