/*
 * Runtime element for a timer event that adds a due date. The due date is null until setDueDate is
 * called, and toString prints it with the ID, name, flow name and type.
 */
package com.ralnoro.hls.work.processflow;

import java.util.Date;

public class TimerEvent extends Element {
	private static final long serialVersionUID = 1L;

	private Date dueDate;
	
	public TimerEvent(String identifier, String elementId, String name, String description, ElementType activityType,
			ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, Date created) {
		super(identifier, elementId, name, description, activityType, status, processFlow, created);
	} 
	 
	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String toString() {
		return "TimerEvent [id=" + this.getElementId() 
				+ ", name=" + this.getName()
				+ ", processFlow=" + (this.getProcessFlow() != null ? this.getProcessFlow().getName()  : "null")
				+ ", type=" + this.getType() 
				+ ", dueDate=" + this.dueDate 
				+ "]";
	}
}
