/*
 * Serializable pair of a process definition and the validation result of its Auto Flow mapping,
 * passed together as one argument. Either part can be supplied at construction or set later.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.AutoFlowMappingValidationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionDescriptor;

import java.io.Serializable;

/**
 * This is a wrapper class to store a {@link ProcessDefinitionDescriptor} and associated {@link AutoFlowMappingValidationInfo}. It contains the validation statuses of the Auto Flow
 * mapping.
 * 
 */
public class AutoFlowProcessDefinitionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ProcessDefinitionDescriptor processDefinition;
	private AutoFlowMappingValidationInfo mappingValidationInfo;

	/**
	 * Stores both references as given, without null checks or copies.
	 */
	public AutoFlowProcessDefinitionInfo(ProcessDefinitionDescriptor processDefinition, AutoFlowMappingValidationInfo mappingValidationInfo) {
		super();
		this.processDefinition = processDefinition;
		this.mappingValidationInfo = mappingValidationInfo;
	}

	/**
	 * Leaves both parts null until the setters are called, so readers must handle null.
	 */
	public AutoFlowProcessDefinitionInfo() {
		super();
	}

	public ProcessDefinitionDescriptor getProcessDefinition() {
		return processDefinition;
	}

	public void setProcessDefinition(ProcessDefinitionDescriptor processDefinition) {
		this.processDefinition = processDefinition;
	}

	public AutoFlowMappingValidationInfo getMappingValidationInfo() {
		return mappingValidationInfo;
	}

	public void setMappingValidationInfo(AutoFlowMappingValidationInfo mappingValidationInfo) {
		this.mappingValidationInfo = mappingValidationInfo;
	}

}
