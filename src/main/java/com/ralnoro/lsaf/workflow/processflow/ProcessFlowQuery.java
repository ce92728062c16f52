/*
 * Holds mutable search criteria for process flows, filled through setters after the no-argument
 * constructor. WorkflowHelper copies every field into the server query. The context path is sent
 * as the server's context, the last-modified fields as its modified criteria, and status and
 * creation method go through enum switches that keep null as null. There is no equals or hashCode,
 * so two queries with the same criteria are distinct objects.
 */
package com.ralnoro.lsaf.workflow.processflow;

import java.io.Serializable;
import java.util.Date;

/**
 * Criteria of a process flow search. Criteria left null are not applied.
 */
public class ProcessFlowQuery implements Serializable {

	private static final long serialVersionUID = -2820928149873196773L;

	private String name;
	private String contextPath;
	private String processDefinitionKey;
	/**
	 * NOT_STARTED is accepted here; the flow-status conversion used for queries maps all four
	 * constants.
	 */
	private ProcessFlowDescriptor.FlowStatus status;
	private String owner;
	private String lastModifiedBy;
	/**
	 * fromLastModified and toLastModified bound a last-modified range and become the server's from
	 * and to modified dates; either end may stay null.
	 */
	private Date fromLastModified;
	private Date toLastModified;
	/**
	 * Only MANUAL and TLF convert; any other constant makes the query conversion throw
	 * SystemException.
	 */
	private CreationMethod creationMethod;

	public ProcessFlowQuery() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public ProcessFlowDescriptor.FlowStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessFlowDescriptor.FlowStatus status) {
		this.status = status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Date getFromLastModified() {
		return fromLastModified;
	}

	public void setFromLastModified(Date fromLastModified) {
		this.fromLastModified = fromLastModified;
	}

	public Date getToLastModified() {
		return toLastModified;
	}

	public void setToLastModified(Date toLastModified) {
		this.toLastModified = toLastModified;
	}

	public CreationMethod getCreationMethod() {
		return creationMethod;
	}

	public void setCreationMethod(CreationMethod creationMethod) {
		this.creationMethod = creationMethod;
	}

	@Override
	public String toString() {
		return "ProcessFlowQuery [name=" + name + ", contextPath=" + contextPath + ", processDefinitionKey=" + processDefinitionKey + ", status=" + status + ", owner=" + owner + ", lastModifiedBy=" + lastModifiedBy + ", fromLastModified=" + fromLastModified + ", toLastModified=" + toLastModified + ", creationMethod=" + creationMethod + "]";
	}
}
