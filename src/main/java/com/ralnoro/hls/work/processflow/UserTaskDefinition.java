/*
 * Extends TaskDefinition with user-task attributes: complexity, priority, due date, assignee and
 * candidate principals. The superclass constructor fixes the identifying data, and these
 * attributes are filled in afterwards through setters. Every added field stays null until its
 * setter runs, so readers must handle a definition that was only constructed.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.Set;

public class UserTaskDefinition extends TaskDefinition {
	private static final long serialVersionUID = 1L;
	private Task.Complexity complexity;
	private Task.Priority priority;
	private Date dueDate;
	private UserDescriptor assignee;
	/**
	 * Candidates are held as Principal while the assignee is a UserDescriptor. The set reference
	 * is stored and returned as given, so a change made through either side shows up here.
	 */
	private Set<Principal> candidates;
	
	/**
	 * Takes no user-task attributes and only forwards the six identifying values to
	 * TaskDefinition.
	 */
	public UserTaskDefinition(String name, String description,
			String elementId, Element.ElementType type, String processFlowIdentifier, long revision) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
	}

	public Date getDueDate() {
		return dueDate;
	}


	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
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

	public UserDescriptor getAssignee() {
		return assignee;
	}


	public void setAssignee(UserDescriptor assignee) {
		this.assignee = assignee;
	}


	public Set<Principal> getCandidates() {
		return candidates;
	}



	public void setCandidates(Set<Principal> candidates) {
		this.candidates = candidates;
	}
	
}
