/*
 * Abstract base for task elements that adds a start date, a task status and an attribute list to
 * the Element state. Every instance is tagged with the object type "sas:task" during construction.
 * Unlike ElementDefinition, identity here depends on getIdentifier() rather than the element ID,
 * and equals and hashCode read only that value.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attributable;
import com.ralnoro.hls.common.Attribute;

import java.util.Date;
import java.util.List;

public abstract class Task extends Element implements Attributable {
	
	public static final String OBJECT_TYPE = "sas:task";
	private static final long serialVersionUID = 1L;

	public enum TaskStatus {
		UNASSIGNED,
		ASSIGNED,
		STARTED
	}

	public enum Complexity {
		HIGH,
		MEDIUM,
		LOW
	}

	public enum Priority {
		ALERT,
		HIGH,
		MEDIUM,
		LOW
	}

	private Date started;
	private List<Attribute> attributes;
	private TaskStatus taskStatus;

	public Task(String identifier, String elementId, String name, String description, ElementType activityType,
			ProcessFlowDescriptor.FlowStatus flowStatus, ProcessFlowDescriptor processFlow, Date created, Date started, TaskStatus taskStatus,
			List<Attribute> attributes) {
		super(identifier, elementId, name, description, activityType, flowStatus, processFlow, created); 
		this.started = started;
		this.taskStatus = taskStatus;
		this.attributes = attributes;		
		
		// Set in the shared constructor, so every Task subclass carries this object type without
		// setting it itself.
		setObjectType(OBJECT_TYPE);		
	}
	public List<Attribute> getAttributes() {
		return attributes;
	} 

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}
	public Date getStarted() {
		return started;
	}
	@Override
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	} 
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null identifier hashes to 31 (31 * 1 + 0), which matches equals treating two null
		// identifiers as equal.
		result = prime * result + ((getIdentifier() == null) ? 0 : getIdentifier().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Only non-Task objects are rejected here, so a UserTask and a JobTask with the same
		// identifier compare equal.
		if (getClass() != obj.getClass() && !(obj instanceof Task))
			return false;
		Task other = (Task) obj;
		if (getIdentifier() == null) {
			if (other.getIdentifier() != null)
				return false;
		} else if (!getIdentifier().equals(other.getIdentifier()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints the whole process flow through its own toString, whereas the subclasses print
		// only the flow's name.
		return "Task [getElementId()=" + this.getElementId() 
		+ ", getName()=" + this.getName()
		+ ", getProcessFlow()=" + this.getProcessFlow() 
		+ ", getType()=" + this.getType()
		+ ", started=" + this.started 
		+ ", taskStatus=" + this.taskStatus 
		+ "]";
	}
}
