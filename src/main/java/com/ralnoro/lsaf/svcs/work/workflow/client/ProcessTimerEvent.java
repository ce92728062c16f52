package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Date;

/**
 * A timer catch event that a process flow waits on.
 */
public class ProcessTimerEvent extends ProcessFlowElement {

	private static final long serialVersionUID = 1L;

	private Date dueDate;

	public ProcessTimerEvent() {
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
}
