/*
 * Copies the identifier, name, type and value of a completed task form attribute into a plain
 * serializable holder; after construction only the value can be changed, through setValue.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedTaskFormAttribute;
import com.ralnoro.lsaf.svcs.work.workflow.client.FormAttributeDefinition;
import java.io.Serializable;

/**
 * A field of the completion form of a completed task, as written to a process flow manifest.
 */
public class CompletedTaskFormAttributeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private FormAttributeDefinition.FormAttributeType type;
	private Object value;

	public CompletedTaskFormAttributeValue() {
	}

	/**
	 * The attribute must be non-null, because each getter is called on it directly; the value
	 * object is stored by reference, so it is shared with the source attribute.
	 */
	public CompletedTaskFormAttributeValue(CompletedTaskFormAttribute attribute) {
		this.identifier = attribute.getIdentifier();
		this.name = attribute.getName();
		this.type = attribute.getType();
		this.value = attribute.getValue();
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public FormAttributeDefinition.FormAttributeType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
