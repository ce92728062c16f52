/*
 * Records a finished workflow element as fixed values: who completed it, when, and with which
 * outcome. Every field is set once in the constructor and has no setter. Subclasses add
 * event-specific details on top and pass the common values through unchanged.
 */
package com.ralnoro.lsaf.workflow.element;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

import java.util.Date;

public abstract class CompletedElement extends AbstractIdentifiable {
	private static final long serialVersionUID = -6344978324701356840L;
	
	/**
	 * Several constants join two conditions in one value, such as SAS errors together with a
	 * check-in error, so a test for one condition must also match the combined constants.
	 */
	public enum TaskCompletedState {
		COMPLETED_SUCCESSFUL,COMPLETED_SASERRORS,COMPLETED_CHECKIN_ERROR,COMPLETED_SASERRORS_CHECKIN_ERROR, COMPLETED_FAILED, COMPLETED_CANCELED, COMPLETED_SASWARNINGS, COMPLETED_SASWARNINGS_CHECKIN_ERROR,
		SETUP_NOT_ENTERED,PROCESS_FLOW_OWNER_ACCOUNT_ERROR, NO_VALID_RECIPIENTS,TERMINATED, UNKNOWN
	}

	private String name;
	private String description;
	private String elementId;
	private String processFlowId;
	private Date created;
	private Element.ElementType type;
	private String completedBy;
	private Date completed;
	private TaskCompletedState completedState;


	/**
	 * typeId and id go to AbstractIdentifiable; the Date arguments are kept by reference, so later
	 * changes to a caller's Date show through getCreated and getCompleted.
	 */
	public CompletedElement(String typeId, String id, String elementId, String processFlowId, String name, String description, Element.ElementType type,
			Date created, String completedBy, Date completed, TaskCompletedState completedState) {
		super(typeId, id);
		this.elementId = elementId;
		this.processFlowId = processFlowId;
		this.name = name;
		this.description = description;
		this.created = created;
		this.type = type;
		this.completedBy = completedBy;
		this.completed = completed;
		this.completedState = completedState;
	}

	public String getName() {
		return name;
	}

	public String getElementId() {
		return elementId;
	}

	public String getProcessFlowId() {
		return processFlowId;
	}

	public String getDescription() {
		return description;
	}

	public Date getCreated() {
		return created;
	}

	public Date getCompleted() {
		return completed;
	}

	public String getCompletedBy() {
		return completedBy;
	}

	public TaskCompletedState getCompletedState() {
		return completedState;
	}

	public Element.ElementType getType() {
		return type;
	}

	/**
	 * Prints every field this class declares but not typeId or id, which live in the parent.
	 */
	@Override
	public String toString() {
		return "CompletedElement [elementId=" + elementId + ", name=" + name + ", type=" + type + ", completedState=" + completedState + ", completed="
				+ completed + ", completedBy=" + completedBy
				+ ", description=" + description + ", processFlowId=" + processFlowId + ", created=" + created + "]";
	}

}
