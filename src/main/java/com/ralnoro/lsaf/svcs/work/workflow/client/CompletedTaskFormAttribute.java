/*
 * Holds a snapshot of one completion form field: its identifier, name, declared type and recorded
 * value. Values come from the four-argument constructor or the setters; the no-argument
 * constructor leaves every field null until assigned.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * A field of the completion form of a task as it was when the task completed.
 */
public class CompletedTaskFormAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private FormAttributeDefinition.FormAttributeType type;
	private Serializable value;

	public CompletedTaskFormAttribute() {
	}

	/**
	 * The value comes first, before identifier, name and type, so callers must keep to that order;
	 * nothing checks that the value matches the declared type.
	 */
	public CompletedTaskFormAttribute(Serializable value, String identifier, String name, FormAttributeDefinition.FormAttributeType type) {
		this.value = value;
		this.identifier = identifier;
		this.name = name;
		this.type = type;
	}

	/**
	 * getId and getIdentifier, with their setters, read and write the same field.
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

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}
}
