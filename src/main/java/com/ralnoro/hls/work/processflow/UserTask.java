/*
 * Task assigned to a user that adds effort and scheduling data: actual hours, complexity,
 * priority, due date, assignment date and assignee. The constructor passes only the shared Task
 * state, so these six values start at their defaults, 0.0 hours and null for the rest, until their
 * setters run. toString reports the status, flow name, start date, priority, due date and
 * assignee.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.List;

public class UserTask extends Task {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive float, so hours that were never set read as 0.0, the same as zero recorded
	 * hours.
	 */
	private float actualHours;
	private Complexity complexity;
	/**
	 * Uses Task.Priority (ALERT, HIGH, MEDIUM, LOW), a different enum from the MessagePriority
	 * that NotificationTask uses.
	 */
	private Priority priority;
	private Date dueDate;
	private Date assigned;
	private UserDescriptor assignee;
	
	public UserTask(String identifier, String elementId, String name, String description, ElementType activityType,
			ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, Date created, Date started, TaskStatus taskStatus,
			List<Attribute> attributes) {
		super(identifier, elementId, name, description, activityType, status, processFlow, created, started, taskStatus, attributes);
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Complexity getComplexity() {
		return complexity;
	}

	public void setComplexity(Complexity complexity) {
		this.complexity = complexity;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public UserDescriptor getAssignee() {
		return assignee;
	}

	public void setAssignee(UserDescriptor assignee) {
		this.assignee = assignee;
	}

	public Date getAssigned() {
		return assigned;
	}

	public void setAssigned(Date assigned) {
		this.assigned = assigned;
	}
 

	public float getActualHours() {
		return actualHours;
	}

	public void setActualHours(float actualHours) {
		this.actualHours = actualHours;
	}

	@Override
	public String toString() {
		return "UserTask [id=" + this.getElementId() 
		+ ", name=" + this.getName() 
		+ ", taskStatus=" + this.getTaskStatus() 
		+ ", processFlow=" + (this.getProcessFlow() != null ? this.getProcessFlow().getName()  : "null")
		+ ", started=" + this.getStarted() 
		+ ", priority=" + this.priority 
		+ ", dueDate=" + this.dueDate 
		+ ", assignee=" + this.assignee 
		+ "]";
	}
}
