/*
 * Extends ProcessFlowDescriptor with the full data of a process flow: the attribute list, the
 * process definition, the process instance, the process variables and an auto flow source string.
 * After the no-arg constructor every one of these fields is null until its setter is called, and
 * the getters return the stored objects as they are.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessInstance;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import java.util.List;
import java.util.Set;

/**
 * A process flow with its attributes, process definition, process instance and process data.
 */
public class ProcessFlow extends ProcessFlowDescriptor implements Attributable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned as stored, so a caller that changes the returned list changes this flow's
	 * attributes.
	 */
	private List<Attribute> attributes;
	private ProcessDefinition processDefinition;
	private ProcessInstance processInstance;
	/**
	 * A Set of process variables; whether two variables count as duplicates depends on how
	 * ProcessVariable defines equality.
	 */
	private Set<ProcessVariable> processData;
	private String autoFlowSource;

	public ProcessFlow() {
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}

	public void setProcessDefinition(ProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}

	public void setProcessInstance(ProcessInstance processInstance) {
		this.processInstance = processInstance;
	}

	public Set<ProcessVariable> getProcessData() {
		return processData;
	}

	public void setProcessData(Set<ProcessVariable> processData) {
		this.processData = processData;
	}

	public String getAutoFlowSource() {
		return autoFlowSource;
	}

	public void setAutoFlowSource(String autoFlowSource) {
		this.autoFlowSource = autoFlowSource;
	}
}
