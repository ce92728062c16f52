/*
 * Adds deployment details to a process definition descriptor: a numeric revision, the deployment
 * id, and who deployed and last modified it and when. It also holds the process data fields as
 * form attribute definitions. Whether it is active or suspended stays in the inherited status.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Date;
import java.util.Set;

/**
 * A deployed version of a process definition with its deployment details and process data.
 */
public class ProcessDefinition extends ProcessDefinitionDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long revision;
	private String deploymentId;
	private String deployedBy;
	private Date deployedDate;
	private String modifiedBy;
	private Date modifiedDate;
	private Set<FormAttributeDefinition> processData;

	public ProcessDefinition() {
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getDeployedBy() {
		return deployedBy;
	}

	public void setDeployedBy(String deployedBy) {
		this.deployedBy = deployedBy;
	}

	public Date getDeployedDate() {
		return deployedDate;
	}

	public void setDeployedDate(Date deployedDate) {
		this.deployedDate = deployedDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Set<FormAttributeDefinition> getProcessData() {
		return processData;
	}

	/**
	 * The set is kept by reference. FormAttributeDefinition does not override equals, so members
	 * are told apart by object identity.
	 */
	public void setProcessData(Set<FormAttributeDefinition> processData) {
		this.processData = processData;
	}

	/**
	 * Reads the inherited status; a null status counts as not suspended, the same as ACTIVE.
	 */
	public boolean isSuspended() {
		return getStatus() == WorkflowStatus.SUSPENDED;
	}
}
