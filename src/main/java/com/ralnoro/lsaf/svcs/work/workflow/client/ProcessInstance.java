/*
 * Represents an instance of a process definition with its id, name, description, status and set of
 * process variables. Its own status enum adds COMPLETED to ACTIVE and SUSPENDED, and isEnded and
 * isSuspended read that status.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.Set;

/**
 * A running or completed instance of a process definition in the workflow engine.
 */
public class ProcessInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum WorkflowStatus {
		ACTIVE, SUSPENDED, COMPLETED
	}

	private String identifier;
	private String name;
	private String description;
	private WorkflowStatus status;
	private Set<ProcessVariable> variables;

	public ProcessInstance() {
	}

	public String getId() {
		return identifier;
	}

	public void setId(String id) {
		this.identifier = id;
	}

	/**
	 * The process instance id is the identifier of the instance.
	 */
	public String getProcessInstanceId() {
		// A third getter for the same field as getId and getIdentifier; there is no matching
		// setter.
		return identifier;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(WorkflowStatus status) {
		this.status = status;
	}

	public Set<ProcessVariable> getVariables() {
		return variables;
	}

	/**
	 * The set is stored as passed, with no copy.
	 */
	public void setVariables(Set<ProcessVariable> variables) {
		this.variables = variables;
	}

	/**
	 * Only COMPLETED counts as ended; a null status is neither ended nor suspended.
	 */
	public boolean isEnded() {
		return status == WorkflowStatus.COMPLETED;
	}

	public boolean isSuspended() {
		return status == WorkflowStatus.SUSPENDED;
	}
}
