/*
 * Defines a signal event element that carries a SignalDefinition and is tagged with the
 * IntermediateEventDefinition marker. Equality and hashing come entirely from
 * FlowElementDefinition, so the signal takes no part in them.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.element.Element;

public class SignalEventDefinition extends FlowElementDefinition implements IntermediateEventDefinition {
	private static final long serialVersionUID = -2816381135420654613L;
	private SignalDefinition signal;

	public SignalEventDefinition(String elementId, String name, String description, Element.ElementType type, String parentId, SignalDefinition signal) {
		super(elementId, name, description, type, parentId);
		this.signal = signal;
	}

	public SignalDefinition getSignal() {
		return signal;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		// Lists the element id, name, type and signal but not the description or parentId.
		return "SignalEventDefinition [id="+getElementId()+", name="+getName()+", type="+getType()+", signal=" + signal + "]";
	}
}
