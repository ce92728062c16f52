/*
 * Adds to the common task setup who does a person's task, either a single assignee string or a set
 * of candidate principals, plus the complexity, priority and due date taken from Task's enums.
 * Every field starts null; nothing here keeps assignee and candidates consistent, so both may be
 * set or neither.
 */
package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.task.Task;
import java.util.Date;
import java.util.Set;

/**
 * Setup of a task for a person: who it is assigned to or who may claim it, its complexity, priority and due date.
 */
public class UserTaskSetup extends TaskSetup {

	private static final long serialVersionUID = -4221944471832051135L;

	private String assignee;
	private Set<Principal> candidates;
	private Task.Complexity complexity;
	private Task.Priority priority;
	/**
	 * java.util.Date is mutable and kept by reference, so changing the passed Date later also
	 * moves this due date.
	 */
	private Date dueDate;

	public UserTaskSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId) {
		super(name, description, elementId, type, processFlowId);
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public Set<Principal> getCandidates() {
		return candidates;
	}

	public void setCandidates(Set<Principal> candidates) {
		this.candidates = candidates;
	}

	public Task.Complexity getComplexity() {
		return complexity;
	}

	public void setComplexity(Task.Complexity complexity) {
		this.complexity = complexity;
	}

	public Task.Priority getPriority() {
		return priority;
	}

	public void setPriority(Task.Priority priority) {
		this.priority = priority;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
}
