/*
 * Base of the task setups: adds a list of attribute values and lets the name and description,
 * which the element setup receives at construction, be changed afterwards.
 */
package com.ralnoro.lsaf.workflow.processflow.setup;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.Element;
import java.util.ArrayList;
import java.util.List;

/**
 * Setup of a task of a process flow: its name, description and attribute values.
 */
public abstract class TaskSetup extends ElementSetup {

	private static final long serialVersionUID = -3846451668976866032L;

	/**
	 * Starts empty, so getAttributes is never null unless setAttributes is given null.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public TaskSetup(String name, String description, String elementId, Element.ElementType type, String processFlowId) {
		super(name, description, elementId, type, processFlowId);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * Replaces the list reference; the caller's list is shared, not copied.
	 */
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
