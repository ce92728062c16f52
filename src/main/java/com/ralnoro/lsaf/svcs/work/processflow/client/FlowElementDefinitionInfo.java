/*
 * Holds one element of a process definition as a mutable bean: its element id, task id, name,
 * description and activity type. Identity rests on the element id alone, so a set of these keeps
 * one entry per id.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import java.io.Serializable;

/**
 * An element of a process definition as recorded in a process flow manifest.
 */
public class FlowElementDefinitionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementId;
	private String taskId;
	private String name;
	private String description;
	private ActivityType type;

	public FlowElementDefinitionInfo() {
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		// Changing the id of an info that is already in a hash-based set leaves it in the wrong
		// bucket, because equals and hashCode use only this field.
		this.elementId = elementId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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

	public ActivityType getType() {
		return type;
	}

	public void setType(ActivityType type) {
		this.type = type;
	}

	/**
	 * Element infos are equal when they have the same element id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FlowElementDefinitionInfo)) {
			return false;
		}
		// Only the element id is compared, so infos with different names or types but the same id
		// are equal, and two infos with null ids are equal as well.
		return java.util.Objects.equals(elementId, ((FlowElementDefinitionInfo) obj).elementId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps this consistent with equals, where two null ids are
		// equal.
		return elementId == null ? 0 : elementId.hashCode();
	}
}
