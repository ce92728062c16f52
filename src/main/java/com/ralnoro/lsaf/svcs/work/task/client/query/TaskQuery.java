/*
 * Holds the criteria of a task search. TaskSearchServiceImpl applies each criterion only when it
 * is set, and a task must pass every set criterion to be kept.
 */
package com.ralnoro.lsaf.svcs.work.task.client.query;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Selects process flow tasks by assignee, context, due date, name, priority and status.
 */
public class TaskQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whose tasks are wanted.
	 */
	public enum AssigneeType {
		ALL, CURRENT_USER, SPECIFIC_ASSIGNEE
	}

	/**
	 * Null and ALL both leave the assignee unfiltered in the search. CURRENT_USER keeps only tasks
	 * whose assignee principal id equals the current user's id.
	 */
	private AssigneeType assigneeType;
	/**
	 * Read only with SPECIFIC_ASSIGNEE, and then a null set matches no task.
	 */
	private Set<String> assignees;
	/**
	 * Compared with the path of each task's process flow context. Null or empty means any context.
	 */
	private Set<String> contexts;
	/**
	 * Both due-date bounds are inclusive, and once either is set, tasks without a due date are
	 * left out.
	 */
	private Date fromDueDate;
	private Date toDueDate;
	private String id;
	/**
	 * Both names are matched as case-insensitive substrings.
	 */
	private String name;
	private String processFlowName;
	/**
	 * Zero or less means the service's search limit, and a value above that limit is cut down to
	 * it.
	 */
	private int limit;
	private ProcessTask.Priority priority;
	private ProcessTask.TaskStatus status;

	public TaskQuery() {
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

	public Set<String> getContexts() {
		return contexts;
	}

	public void setContexts(Set<String> contexts) {
		this.contexts = contexts;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public ProcessTask.Priority getPriority() {
		return priority;
	}

	public void setPriority(ProcessTask.Priority priority) {
		this.priority = priority;
	}

	public ProcessTask.TaskStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessTask.TaskStatus status) {
		this.status = status;
	}
}
