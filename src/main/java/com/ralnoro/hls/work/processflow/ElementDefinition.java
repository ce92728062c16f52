/*
 * Base class for process-flow element definitions. The constructor captures the name, description,
 * element ID, element type, owning process flow identifier and revision, and getters expose them.
 * Identity depends only on the element ID: equals and hashCode both read getElementId(), so
 * definitions of different subclasses that share an ID can compare equal. toString builds a
 * short-prefix summary with the ID, the name and the flow identifier.
 */
package com.ralnoro.hls.work.processflow;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class ElementDefinition implements Serializable { 
	
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, like description, so subclasses such as TaskDefinition can reassign it after
	 * construction.
	 */
	protected String name;
	private String elementId;
	protected String description; 
	private String processFlowIdentifier;
	private Element.ElementType elementType;
	private long revision;
	
	public ElementDefinition(String name, String description, String elementId, Element.ElementType elementType, String processFlowIdentifier, long revision) {
		this.name = name;
		this.description = description;
		this.elementId = elementId;
		this.elementType = elementType;
		this.processFlowIdentifier = processFlowIdentifier;
		this.revision = revision;
	}
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getElementId() {
		return elementId;
	}
	
	public Element.ElementType getType() {
		return elementType;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the element ID feeds the hash, which keeps it in line with equals; a null ID gives
		// 31 * 1 + 0 = 31.
		result = prime * result + ((getElementId() == null) ? 0 : getElementId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because of the instanceof test, this rejects only objects that are not
		// ElementDefinitions at all, so a SignalEventDefinition and a TimerEventDefinition with
		// the same element ID compare equal here.
		if (getClass() != obj.getClass() && !(obj instanceof ElementDefinition))
			return false;
		ElementDefinition other = (ElementDefinition) obj;
		// Two definitions whose IDs are both null count as equal.
		if (getElementId() == null) {
			if (other.getElementId() != null)
				return false;
		} else if (!getElementId().equals(other.getElementId()))
			return false;
		return true;
	} 
	
	@Override
	public String toString() {
		ToStringBuilder sb = new ToStringBuilder(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
		
        // Adds Object's default class-name@hash text, so two equal definitions still print
        // differently.
        sb.appendSuper(super.toString());
        sb.append("element ID", getElementId());
        sb.append("displayName", this.name);
        sb.append("process flow", this.getProcessFlowIdentifier());

        return sb.toString();
	}
	public String getProcessFlowIdentifier() {
		return processFlowIdentifier;
	}
	public long getRevision() {
		return revision;
	}
}
