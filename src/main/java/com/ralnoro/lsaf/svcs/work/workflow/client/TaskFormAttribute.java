/*
 * Holds one field of a task's completion form: its identifier, display name, attribute type, the
 * identifier of the task it belongs to and its current value. It also holds a string map, a date
 * pattern and nullable required and editable flags. Every setter stores its argument as given.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.Map;

/**
 * A field of the completion form of a task, with its current value.
 */
public class TaskFormAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private FormAttributeDefinition.FormAttributeType type;
	/**
	 * Identifier of the owning task, kept as a plain string rather than a reference to the task.
	 */
	private String taskIdentifier;
	private Serializable value;
	private Map<String, String> values;
	private String datePattern;
	// null while the form definition leaves the flag unset
	private Boolean required;
	/**
	 * Boxed like required, so null means unset. Unboxing getEditable() or getRequired() into a
	 * boolean throws NullPointerException while the flag is null.
	 */
	private Boolean editable;

	public TaskFormAttribute() {
	}

	/**
	 * Leaves values, date pattern, required and editable null.
	 */
	public TaskFormAttribute(String identifier, String name, FormAttributeDefinition.FormAttributeType type, String taskIdentifier,
			Serializable value) {
		this.identifier = identifier;
		this.name = name;
		this.type = type;
		this.taskIdentifier = taskIdentifier;
		this.value = value;
	}

	/**
	 * getId and setId read and write the same field as getIdentifier and setIdentifier.
	 */
	public String getId() {
		return identifier;
	}

	public void setId(String id) {
		this.identifier = id;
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

	public String getTaskIdentifier() {
		return taskIdentifier;
	}

	public void setTaskIdentifier(String taskIdentifier) {
		this.taskIdentifier = taskIdentifier;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}
}
