/*
 * Models one element of a running or completed process flow, a task or an event, with its element
 * id, activity type, workflow status, owning process flow descriptor, creation and completion
 * times and process instance id. Subclasses such as ProcessSignalEvent and ProcessTask add their
 * own fields on top, and the copy constructor lets a subclass start from an existing element.
 * Equality and hashing rest on the id alone, and toString prints the runtime class name with id,
 * elementId and name.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import java.util.Date;

/**
 * An element of a running or completed process flow: a task or an event.
 */
public class ProcessFlowElement implements Identifiable {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * Defaults to sas:flowElement but has a setter, so unlike the descriptor's constant it can
	 * differ per instance.
	 */
	private String typeId = "sas:flowElement";
	private String elementId;
	private String name;
	private String description;
	private ActivityType activityType;
	/**
	 * Uses ProcessTask's status enum, which has COMPLETED besides ACTIVE and SUSPENDED.
	 */
	private ProcessTask.WorkflowStatus status;
	private ProcessFlowDescriptor processFlow;
	private Date created;
	private Date completed;
	private String processInstanceId;

	public ProcessFlowElement() {
	}

	/**
	 * Copies the fields of another element; the process flow is shared.
	 */
	public ProcessFlowElement(ProcessFlowElement other) {
		// Each field is copied by reference, so the Date objects and the process flow descriptor
		// are shared with the source; mutating a Date through one element changes the other. A
		// null argument throws NullPointerException here.
		this.id = other.id;
		this.typeId = other.typeId;
		this.elementId = other.elementId;
		this.name = other.name;
		this.description = other.description;
		this.activityType = other.activityType;
		this.status = other.status;
		this.processFlow = other.processFlow;
		this.created = other.created;
		this.completed = other.completed;
		this.processInstanceId = other.processInstanceId;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The identifier is the id under its older name.
	 */
	public String getIdentifier() {
		return id;
	}

	public void setIdentifier(String identifier) {
		this.id = identifier;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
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

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public ProcessTask.WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessTask.WorkflowStatus status) {
		this.status = status;
	}

	public ProcessFlowDescriptor getProcessFlow() {
		return processFlow;
	}

	public void setProcessFlow(ProcessFlowDescriptor processFlow) {
		this.processFlow = processFlow;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getCompleted() {
		return completed;
	}

	public void setCompleted(Date completed) {
		this.completed = completed;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	/**
	 * Elements are equal when they are of the same class and have the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass keeps a ProcessTask and a ProcessSignalEvent with the same id
		// unequal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return java.util.Objects.equals(id, ((ProcessFlowElement) obj).id);
	}

	@Override
	public int hashCode() {
		// Consistent with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// getSimpleName reports the runtime subclass, for example ProcessTask [id=...,
		// elementId=..., name=...].
		return getClass().getSimpleName() + " [id=" + id + ", elementId=" + elementId + ", name=" + name + "]";
	}
}
