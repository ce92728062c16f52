/*
 * Holds one process variable: its identifier, display name and value, plus form metadata
 * (attribute type, a string map, a date pattern and required and editable flags) exposed as plain
 * properties. Nothing is checked or copied, and every setter stores what it is given.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.Map;

/**
 * A variable of a process flow (process data), with its value.
 */
public class ProcessVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private Serializable value;
	private FormAttributeDefinition.FormAttributeType type;
	private Map<String, String> values;
	private String datePattern;
	private boolean required;
	private boolean editable;

	public ProcessVariable() {
	}

	/**
	 * Uses the identifier as the name too, so new ProcessVariable("amount", 5) has the name
	 * "amount". Type, values and date pattern stay null and both flags stay false.
	 */
	public ProcessVariable(String identifier, Serializable value) {
		this(identifier, identifier, value);
	}

	public ProcessVariable(String identifier, String name, Serializable value) {
		this.identifier = identifier;
		this.name = name;
		this.value = value;
	}

	public ProcessVariable(String identifier, String name, Serializable value, FormAttributeDefinition.FormAttributeType type,
			Map<String, String> values) {
		this(identifier, name, value);
		this.type = type;
		this.values = values;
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

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public FormAttributeDefinition.FormAttributeType getType() {
		return type;
	}

	public void setType(FormAttributeDefinition.FormAttributeType type) {
		this.type = type;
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

	/**
	 * Unlike in TaskFormAttribute, these flags are primitives, so they read false when never set
	 * rather than null.
	 */
	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
