/*
 * Carries the criteria of a task search as plain fields that a caller sets one at a time before
 * handing the object on; it filters nothing itself. The object fields may stay null, while limit
 * is a primitive int that starts at 0 and is always present. The due-date pair bounds a range and
 * assignees goes with assigneeType, but neither pair is checked here.
 */
package com.ralnoro.lsaf.workflow.task;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Criteria of a task search. Criteria left null are not applied.
 */
public class TaskQuery implements Serializable {

	/**
	 * Fixed so serialized queries keep matching this class; adding a field stays compatible under
	 * Java serialization, changing this number does not.
	 */
	private static final long serialVersionUID = -3124975379697749160L;

	/**
	 * Whose tasks to search: the caller's, those of the given assignees, or all.
	 */
	public enum AssigneeType {
		CURRENT_USER,
		SPECIFIC_ASSIGNEE,
		ALL
	}

	private String name;
	private String processFlowName;
	private String elementId;
	private Set<String> contextPaths;
	private AssigneeType assigneeType;
	private Set<String> assignees;
	private Task.TaskStatus status;
	private Task.Priority priority;
	private Date fromDueDate;
	private Date toDueDate;
	/**
	 * A primitive, so unlike the other criteria it cannot be left unset; a fresh query reads 0.
	 */
	private int limit;

	public TaskQuery() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcessFlowName() {
		return processFlowName;
	}

	public void setProcessFlowName(String processFlowName) {
		this.processFlowName = processFlowName;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public Set<String> getContextPaths() {
		return contextPaths;
	}

	public void setContextPaths(Set<String> contextPaths) {
		this.contextPaths = contextPaths;
	}

	public AssigneeType getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(AssigneeType assigneeType) {
		this.assigneeType = assigneeType;
	}

	public Set<String> getAssignees() {
		return assignees;
	}

	public void setAssignees(Set<String> assignees) {
		this.assignees = assignees;
	}

	public Task.TaskStatus getStatus() {
		return status;
	}

	public void setStatus(Task.TaskStatus status) {
		this.status = status;
	}

	public Task.Priority getPriority() {
		return priority;
	}

	public void setPriority(Task.Priority priority) {
		this.priority = priority;
	}

	public Date getFromDueDate() {
		return fromDueDate;
	}

	public void setFromDueDate(Date fromDueDate) {
		this.fromDueDate = fromDueDate;
	}

	public Date getToDueDate() {
		return toDueDate;
	}

	public void setToDueDate(Date toDueDate) {
		this.toDueDate = toDueDate;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		// Prints all eleven fields in declaration order, nulls as "null", sets and dates through
		// their own toString; a new field has to be added here by hand.
		return "TaskQuery [name=" + name + ", processFlowName=" + processFlowName + ", elementId=" + elementId + ", contextPaths=" + contextPaths + ", assigneeType=" + assigneeType + ", assignees=" + assignees + ", status=" + status + ", priority=" + priority + ", fromDueDate=" + fromDueDate + ", toDueDate=" + toDueDate + ", limit=" + limit + "]";
	}
}
