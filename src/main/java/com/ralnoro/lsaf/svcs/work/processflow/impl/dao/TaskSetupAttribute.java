/*
 * A mutable bean naming one setup attribute of one task in one process flow and carrying its
 * value. Each field starts null and changes only through its setter, and nothing here checks the
 * identifiers.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import java.io.Serializable;

/**
 * One attribute of the setup of a process flow task, with the flow and task it belongs to.
 */
public class TaskSetupAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processFlowId;
	private String taskId;
	private String name;
	private Serializable value;

	public String getProcessFlowId() {
		return processFlowId;
	}

	public void setProcessFlowId(String processFlowId) {
		this.processFlowId = processFlowId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// The value is printed through its own toString, and a null field prints as null.
		return "TaskSetupAttribute [processFlowId=" + processFlowId + ", taskId=" + taskId + ", name=" + name
				+ ", value=" + value + "]";
	}
}
