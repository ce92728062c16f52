/*
 * Holds a read-only snapshot of one process flow: its context and context path, name, status,
 * owner, process definition, the users and times of creation and last change, and a revision
 * number. Every field is final and set once by the constructor. The constructor also fixes the
 * object type to OBJECT_TYPE for every instance. The nested FlowStatus lists four lifecycle
 * states.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.AbstractIdentifiable;

import java.util.Date;

/**
 * Identifies a process flow: its context, name, status, owner and process definition, and who
 * created and last changed it.
 */
public class ProcessFlowDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is passed to the superclass as the object type of every descriptor, because the
	 * constructor takes no type argument.
	 */
	public static final String OBJECT_TYPE = "sas:processFlow";

	/**
	 * Element also carries one of these values, recording the flow's status when the element was
	 * read.
	 */
	public enum FlowStatus {
		NOT_STARTED,
		ACTIVE,
		SUSPENDED,
		COMPLETED
	}

	private final ProcessFlowContext context;
	private final String contextPath;
	private final String name;
	private final String description;
	private final FlowStatus status;
	private final String owner;
	private final ProcessDefinitionInfo processDefinitionInfo;
	private final String createdBy;
	private final Date created;
	private final String lastModifiedBy;
	private final Date lastModified;
	private final long revision;

	public ProcessFlowDescriptor(String identifier, ProcessFlowContext context, String contextPath, String name,
			String description, FlowStatus status, String owner, ProcessDefinitionInfo processDefinitionInfo,
			String createdBy, Date created, String lastModifiedBy, Date lastModified, long revision) {
		super(OBJECT_TYPE, identifier);
		this.context = context;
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
	}

	public ProcessFlowContext getContext() {
		return context;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public FlowStatus getStatus() {
		return status;
	}

	public String getOwner() {
		return owner;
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

	@Override
	public String toString() {
		// Leaves out the identifier, owner and dates, so only name, context path and status
		// appear, e.g. "ProcessFlowDescriptor [name=f1, contextPath=/a, status=ACTIVE]".
		return "ProcessFlowDescriptor [name=" + name + ", contextPath=" + contextPath + ", status=" + status + "]";
	}
}
