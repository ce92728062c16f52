/*
 * Defines a task element together with the form attributes captured when it completes. equals and
 * hashCode defer to FlowElementDefinition, so those attributes never affect equality.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.element.Element;

import java.util.Set;

public class TaskDefinition extends FlowElementDefinition {
	private static final long serialVersionUID = 2062795770720453997L;
	/**
	 * Because FormAttributeDefinition equality uses only its id, a hash-based set here holds at
	 * most one attribute for each id.
	 */
	private Set<FormAttributeDefinition> completionAttributes;

	public TaskDefinition(String elementId, String name, String description, Element.ElementType type, String parentId, Set<FormAttributeDefinition> completionAttributes) {
		super(elementId, name, description, type, parentId);
		this.completionAttributes = completionAttributes;
	}

	public Set<FormAttributeDefinition> getCompletionAttributes() {
		return completionAttributes;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
