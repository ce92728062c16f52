/*
 * Describes a process flow: the context it lives in, its status and owner, the definition it runs
 * and its audit fields. Name, description and owner can be changed after construction. Status,
 * definition info, audit fields, revision and auto-flow type are fixed once built. The type
 * identifier passed to the parent class is always the process flow type constant, so only the id
 * varies between instances. WorkflowHelper builds these from server descriptors and converts them
 * back, trimming the owner and sending the revision unchanged.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import java.util.Date;

/**
 * A process flow in a context: its state, owner, the definition it runs and its audit fields.
 */
public class ProcessFlowDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1997387588584538050L;

	/**
	 * The state of a process flow.
	 */
	public enum FlowStatus {
		NOT_STARTED,
		ACTIVE,
		SUSPENDED,
		COMPLETED
	}

	private final String contextId;
	private final String contextPath;
	private String name;
	private String description;
	/**
	 * Status is final, so a flow whose state changes needs a new descriptor; there is no setter
	 * for it.
	 */
	private final FlowStatus status;
	private String owner;
	/**
	 * May be null when the helper finds no deployed definition for the flow's key; callers must
	 * not assume it is present.
	 */
	private final ProcessDefinitionInfo processDefinitionInfo;
	private final String createdBy;
	private final Date created;
	private final String lastModifiedBy;
	private final Date lastModified;
	/**
	 * Sent back to the server unchanged when the descriptor is converted, together with the id.
	 */
	private final long revision;
	private final AutoFlowType autoFlowType;

	public ProcessFlowDescriptor(String id, String contextId, String contextPath, String name, String description, FlowStatus status, String owner,
			ProcessDefinitionInfo processDefinitionInfo, String createdBy, Date created, String lastModifiedBy, Date lastModified, long revision,
			AutoFlowType autoFlowType) {
		// The type id is fixed here rather than passed in, so every descriptor reports the process
		// flow type.
		super(TypeConstants.TYPE_PROCESS_FLOW, id);
		this.contextId = contextId;
		this.contextPath = contextPath;
		this.name = name;
		this.description = description;
		this.status = status;
		this.owner = owner;
		this.processDefinitionInfo = processDefinitionInfo;
		this.createdBy = createdBy;
		this.created = created;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModified = lastModified;
		this.revision = revision;
		this.autoFlowType = autoFlowType;
	}

	public String getContextId() {
		return contextId;
	}

	public String getContextPath() {
		return contextPath;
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

	public FlowStatus getStatus() {
		return status;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public ProcessDefinitionInfo getProcessDefinitionInfo() {
		return processDefinitionInfo;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public long getRevision() {
		return revision;
	}

	/**
	 * @return the kind of object the flow was launched automatically for, or null.
	 */
	public AutoFlowType getAutoFlowType() {
		return autoFlowType;
	}

	@Override
	public String toString() {
		// Only id, name, context path and status appear in the text; owner, definition and audit
		// fields are left out.
		return "ProcessFlowDescriptor [id=" + getId() + ", name=" + name + ", contextPath=" + contextPath + ", status=" + status + "]";
	}
}
