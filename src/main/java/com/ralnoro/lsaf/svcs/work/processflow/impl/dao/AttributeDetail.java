package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import java.io.Serializable;

/**
 * One row of the setup details of a process flow task: one value of a many-valued task attribute, such as a
 * candidate or a recipient.
 */
public class AttributeDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String processFlowId;
	private String taskId;
	private String attributeName;
	private Serializable value;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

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

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}
}
