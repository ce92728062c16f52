package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.AbstractIdentifiable;

import java.util.Date;

/**
 * Runtime element of a process flow: a task or event that is current or completed. Element
 * types carry the platform's activity type names, which are converted by name.
 */
public abstract class Element extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	public enum ElementType {
		SYSTEM_JOB_EXEC,
		SYSTEM_JOB_EXEC_NO_WAIT,
		SYSTEM_NOTIFICATION,
		USER_TASK,
		START,
		END,
		TERMINATE_END,
		DECISION,
		SEQUENCEFLOW,
		EXCLUSIVE_GATEWAY,
		INCLUSIVE_GATEWAY,
		PARALLEL_GATEWAY,
		EVENT_GATEWAY,
		INTERMEDIATE_CATCH_SIGNAL_EVENT,
		INTERMEDIATE_CATCH_TIMER_EVENT,
		OTHER
	}

	private final String elementId;
	private final String name;
	private final String description;
	private final ElementType type;
	private final ProcessFlowDescriptor.FlowStatus flowStatus;
	private final ProcessFlowDescriptor processFlow;
	private final Date created;

	public Element(String identifier, String elementId, String name, String description, ElementType type,
			ProcessFlowDescriptor.FlowStatus flowStatus, ProcessFlowDescriptor processFlow, Date created) {
		super(null, identifier);
		this.elementId = elementId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.flowStatus = flowStatus;
		this.processFlow = processFlow;
		this.created = created;
	}

	/**
	 * @return the id of the element in the process definition
	 */
	public String getElementId() {
		return elementId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ElementType getType() {
		return type;
	}

	/**
	 * @return the status of the process flow when the element was read
	 */
	public ProcessFlowDescriptor.FlowStatus getFlowStatus() {
		return flowStatus;
	}

	public ProcessFlowDescriptor getProcessFlow() {
		return processFlow;
	}

	public Date getCreated() {
		return created;
	}
}
