/*
 * Mutable bean that carries a process definition in the manifest's written form: the identity
 * strings, two lists of element definitions and a diagram info object. ProcessFlowManifest passes
 * it to ActivitiWorkflowServiceUtil.toProcessDefinitionInfo to get the ProcessDefinitionInfo that
 * it stores.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;
import java.util.List;

/**
 * The process definition of a process flow in the form written to a process flow manifest.
 */
public class ProcessDefinitionInfoForXML implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String key;
	private String name;
	private String description;
	private String version;
	/**
	 * Task definitions are kept apart from the other flow element definitions. Both are Lists, so
	 * order and duplicate ids are kept, unlike the Set in ProcessDefinitionInfo.
	 */
	private List<FlowElementDefinitionInfo> taskDefinitions;
	private List<FlowElementDefinitionInfo> flowElementDefinitions;
	/**
	 * Holds a diagram info object, not the ProcessDefinitionDiagram that ProcessDefinitionInfo
	 * holds.
	 */
	private ProcessDefinitionDiagramInfo processDefinitionDiagramInfo;

	public ProcessDefinitionInfoForXML() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<FlowElementDefinitionInfo> getTaskDefinitions() {
		return taskDefinitions;
	}

	public void setTaskDefinitions(List<FlowElementDefinitionInfo> taskDefinitions) {
		this.taskDefinitions = taskDefinitions;
	}

	public List<FlowElementDefinitionInfo> getFlowElementDefinitions() {
		return flowElementDefinitions;
	}

	public void setFlowElementDefinitions(List<FlowElementDefinitionInfo> flowElementDefinitions) {
		this.flowElementDefinitions = flowElementDefinitions;
	}

	public ProcessDefinitionDiagramInfo getProcessDefinitionDiagramInfo() {
		return processDefinitionDiagramInfo;
	}

	public void setProcessDefinitionDiagramInfo(ProcessDefinitionDiagramInfo processDefinitionDiagramInfo) {
		this.processDefinitionDiagramInfo = processDefinitionDiagramInfo;
	}
}
