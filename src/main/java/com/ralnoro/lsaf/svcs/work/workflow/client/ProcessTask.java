package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task of a process flow: a user, job or notification task.
 */
public class ProcessTask extends ProcessFlowElement implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The state of the flow element in the workflow engine.
	 */
	public enum WorkflowStatus {
		ACTIVE, SUSPENDED, COMPLETED
	}

	/**
	 * The state of the work on a task.
	 */
	public enum TaskStatus {
		UNASSIGNED, ASSIGNED, STARTED
	}

	public enum Priority {
		ALERT, HIGH, MEDIUM, LOW
	}

	public enum Complexity {
		HIGH, MEDIUM, LOW
	}

	private String taskId;
	private TaskStatus taskStatus;
	private Date started;
	private List<Attribute> attributes;

	public ProcessTask() {
	}

	/**
	 * Copies the fields of another task; the attribute list is copied, the attributes are shared.
	 */
	public ProcessTask(ProcessTask other) {
		super(other);
		this.taskId = other.getTaskId();
		this.taskStatus = other.getTaskStatus();
		this.started = other.getStarted();
		if (other.getAttributes() != null) {
			this.attributes = new ArrayList<Attribute>(other.getAttributes());
		}
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(TaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Date getStarted() {
		return started;
	}

	public void setStarted(Date started) {
		this.started = started;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Checks the fields every task needs.
	 */
	public void validate() {
		Assert.notNull(getName(), "name is required");
	}

	/**
	 * @return a shallow copy of this task, of the same class
	 */
	@Override
	public ProcessTask clone() throws CloneNotSupportedException {
		return (ProcessTask) super.clone();
	}
}
