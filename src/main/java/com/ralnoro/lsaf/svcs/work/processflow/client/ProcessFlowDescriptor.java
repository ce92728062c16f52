/*
 * Summary view of a process flow as a referenceable object that is securable and can serve as an
 * attachment context. It holds the flow's context, owner, status, audit data, a revision number
 * and the keys of its process definition and instance, all as plain mutable fields. ProcessFlow
 * extends it with the full data.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentContext;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;
import java.util.Date;

/**
 * Describes a process flow: where it is, who owns it, its state and the process definition it runs.
 */
public class ProcessFlowDescriptor extends AbstractReferenceable implements Securable, AttachmentContext {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to AbstractReferenceable by the no-arg constructor, so every instance, subclasses
	 * included, is created with this object type.
	 */
	public static final String OBJECT_TYPE = "sas:processFlow";

	/**
	 * The life cycle states of a process flow.
	 */
	public enum Status {
		/**
		 * Differs from ProcessFlowCriteria.Status, which adds ALL for selection;
		 * ProcessFlowDetails and ProcessFlowDetailsForXML reuse this enum.
		 */
		NOT_STARTED, ACTIVE, SUSPENDED, COMPLETED
	}

	private String description;
	private Status status;
	/**
	 * Typed as the interface; ProcessFlowContextDetails is the copy of a context that the written
	 * manifest form holds.
	 */
	private ProcessFlowContext context;
	/**
	 * The owner is a plain string here, whereas ProcessFlowDetails holds the owner and audit users
	 * as UserDescriptor objects.
	 */
	private String owner;
	/**
	 * Date objects are stored and returned by reference, so changing a returned Date changes this
	 * descriptor.
	 */
	private Date created;
	private String createdBy;
	private Date lastModified;
	private String lastModifiedBy;
	/**
	 * Starts at 0 and is never incremented by this class, so whoever saves the flow must set it.
	 */
	private long revision;
	private String processDefinitionKey;
	private String processDefinitionIdentifier;
	private String processInstanceIdentifier;
	private ProcessDefinitionMapping.AutoFlowType autoFlowType;

	public ProcessFlowDescriptor() {
		super(OBJECT_TYPE);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ProcessFlowContext getContext() {
		return context;
	}

	public void setContext(ProcessFlowContext context) {
		this.context = context;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public String getProcessDefinitionIdentifier() {
		return processDefinitionIdentifier;
	}

	public void setProcessDefinitionIdentifier(String processDefinitionIdentifier) {
		this.processDefinitionIdentifier = processDefinitionIdentifier;
	}

	public String getProcessInstanceIdentifier() {
		return processInstanceIdentifier;
	}

	public void setProcessInstanceIdentifier(String processInstanceIdentifier) {
		this.processInstanceIdentifier = processInstanceIdentifier;
	}

	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
		return autoFlowType;
	}

	public void setAutoFlowType(ProcessDefinitionMapping.AutoFlowType autoFlowType) {
		this.autoFlowType = autoFlowType;
	}
}
