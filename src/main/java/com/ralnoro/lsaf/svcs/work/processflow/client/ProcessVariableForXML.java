/*
 * Turns one ProcessVariable into a plain serializable bean of five values (identifier, name, form
 * attribute type, value and a string map), or starts empty for setters to fill.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessVariable;
import java.io.Serializable;
import java.util.Map;

/**
 * A variable of a process flow, as written to a process flow manifest.
 */
public class ProcessVariableForXML implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private FormAttributeDefinition.FormAttributeType type;
	/**
	 * Typed as Object, so serialization only succeeds if whatever value is stored is itself
	 * serializable.
	 */
	private Object value;
	private Map<String, String> values;

	public ProcessVariableForXML() {
	}

	/**
	 * Reads each value straight from the variable, so a null variable throws NullPointerException.
	 * The map is kept exactly as getValues returns it, and this constructor makes no copy of its
	 * own.
	 */
	public ProcessVariableForXML(ProcessVariable variable) {
		this.identifier = variable.getIdentifier();
		this.name = variable.getName();
		this.type = variable.getType();
		this.value = variable.getValue();
		this.values = variable.getValues();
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

	public FormAttributeDefinition.FormAttributeType getType() {
		return type;
	}

	public void setType(FormAttributeDefinition.FormAttributeType type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}
}
