/*
 * Holds the diagram of a process definition as its identifier, its name and a map from element id
 * to element. Map values may be any BPMNBaseElement subclass, such as event, gateway or sequence
 * flow elements.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The diagram of a process definition: its elements by element id.
 */
public class ProcessDefinitionDiagram implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private Map<String, BPMNBaseElement> components;

	public ProcessDefinitionDiagram() {
	}

	/**
	 * Returns the same field as getIdentifier.
	 */
	public String getId() {
		return identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, BPMNBaseElement> getComponents() {
		return components;
	}

	public void setComponents(Map<String, BPMNBaseElement> components) {
		this.components = components;
	}
}
