package com.ralnoro.lsaf.svcs.work.task.impl;

/**
 * A process flow execution that waits for a signal on a repository location: the execution, its element
 * and process instance, the name of the signal, and the location pattern.
 */
public class SignalLocationInfo {

	private String executionId;
	private String elementId;
	private String processInstanceId;
	private String signalName;
	private String location;

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "SignalLocationInfo [executionId=" + executionId + ", elementId=" + elementId + ", processInstanceId="
				+ processInstanceId + ", signalName=" + signalName + ", location=" + location + "]";
	}
}
