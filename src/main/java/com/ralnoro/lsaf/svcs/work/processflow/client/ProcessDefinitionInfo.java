/*
 * Mutable bean for a process definition as ProcessFlowManifest keeps it in memory: the identity
 * strings, the flow element definitions as a set, and the diagram object. The manifest builds it
 * from a ProcessDefinitionInfoForXML through ActivitiWorkflowServiceUtil.toProcessDefinitionInfo.
 * It then replaces the diagram's component map with a new HashMap that holds the same entries.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.model.ProcessDefinitionDiagram;
import java.io.Serializable;
import java.util.Set;

/**
 * The process definition of a process flow as recorded in a process flow manifest.
 */
public class ProcessDefinitionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String key;
	private String name;
	private String description;
	private String version;
	/**
	 * Because this is a Set, definitions with the same element id collapse into one entry, since
	 * FlowElementDefinitionInfo equality uses only the element id.
	 */
	private Set<FlowElementDefinitionInfo> flowElementDefinitions;
	/**
	 * ProcessFlowManifest checks this for null before it copies the diagram's components.
	 */
	private ProcessDefinitionDiagram processDefinitionDiagram;

	public ProcessDefinitionInfo() {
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

	public Set<FlowElementDefinitionInfo> getFlowElementDefinitions() {
		return flowElementDefinitions;
	}

	public void setFlowElementDefinitions(Set<FlowElementDefinitionInfo> flowElementDefinitions) {
		this.flowElementDefinitions = flowElementDefinitions;
	}

	public ProcessDefinitionDiagram getProcessDefinitionDiagram() {
		return processDefinitionDiagram;
	}

	public void setProcessDefinitionDiagram(ProcessDefinitionDiagram processDefinitionDiagram) {
		this.processDefinitionDiagram = processDefinitionDiagram;
	}
}
