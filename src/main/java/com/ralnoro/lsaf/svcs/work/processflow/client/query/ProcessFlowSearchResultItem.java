/*
 * Carries one process flow found by a search as a serializable bean filled through setters. Two
 * pairs of accessors share a field: getId and getIdentifier both read the identifier, and
 * getContext and getLocation both read the location. Changing either of those fields through its
 * setter therefore changes what both of its getters return.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import java.io.Serializable;
import java.util.Date;

/**
 * A process flow found by a process flow search.
 */
public class ProcessFlowSearchResultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private ProcessFlowDescriptor.Status status;
	private String owner;
	private String processDefinitionKey;
	private String lastModifiedBy;
	private String lastModifiedByDisplayName;
	/**
	 * Held by reference, so changing the Date after passing it also changes this item.
	 */
	private Date lastModifiedDate;
	private String location;
	private ProcessDefinitionMapping.AutoFlowType autoFlowType;
	/**
	 * Defaults to false, and only setProcessed changes it.
	 */
	private boolean processed;

	public ProcessFlowSearchResultItem() {
	}

	/**
	 * Returns the same field as getIdentifier, so both stay equal at all times.
	 */
	public String getId() {
		return identifier;
	}

	/**
	 * @return the path of the context the process flow is in
	 */
	public String getContext() {
		// There is no separate context field: setLocation is the only way to set what this
		// returns.
		return location;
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

	public ProcessFlowDescriptor.Status getStatus() {
		return status;
	}

	public void setStatus(ProcessFlowDescriptor.Status status) {
		this.status = status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedByDisplayName() {
		return lastModifiedByDisplayName;
	}

	public void setLastModifiedByDisplayName(String lastModifiedByDisplayName) {
		this.lastModifiedByDisplayName = lastModifiedByDisplayName;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
		return autoFlowType;
	}

	public void setAutoFlowType(ProcessDefinitionMapping.AutoFlowType autoFlowType) {
		this.autoFlowType = autoFlowType;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
