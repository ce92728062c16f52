package com.ralnoro.lsaf.workflow.element;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import java.util.Date;

/**
 * An active element of a running process flow: a task or an event it waits for.
 */
public abstract class Element extends AbstractIdentifiable {

	private static final long serialVersionUID = 2309582354630964944L;

	/**
	 * The kind of a flow element.
	 */
	public enum ElementType {
		START,
		END,
		TERMINATE_END,
		USER_TASK,
		SYSTEM_JOB_EXEC,
		SYSTEM_JOB_EXEC_NO_WAIT,
		SYSTEM_NOTIFICATION,
		EVENT_GATEWAY,
		INTERMEDIATE_CATCH_SIGNAL_EVENT,
		INTERMEDIATE_CATCH_TIMER_EVENT
	}

	private final String elementId;
	private String name;
	private String description;
	private final ElementType type;
	private final ProcessFlowDescriptor.FlowStatus flowStatus;
	private final String processFlowId;
	private final Date created;

	public Element(String typeId, String id, String elementId, String name, String description, ElementType type,
			ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created) {
		super(typeId, id);
		this.elementId = elementId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.flowStatus = flowStatus;
		this.processFlowId = processFlowId;
		this.created = created;
	}

	/**
	 * @return the identifier of the element in its process definition.
	 */
	public String getElementId() {
		return elementId;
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

	public ElementType getType() {
		return type;
	}

	/**
	 * @return the status of the process flow the element belongs to.
	 */
	public ProcessFlowDescriptor.FlowStatus getFlowStatus() {
		return flowStatus;
	}

	public String getProcessFlowId() {
		return processFlowId;
	}

	public Date getCreated() {
		return created;
	}
}
