/*
 * Describes a task of a process definition together with the set of form attribute definitions its
 * completion form shows. The set starts null and is stored as given.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.util.Set;

/**
 * The definition of a task, with the attributes its completion form shows.
 */
public class TaskDefinition extends FlowElementDefinition {

	private static final long serialVersionUID = 1L;

	private Set<FormAttributeDefinition> completionAttributes;

	public TaskDefinition() {
	}

	public Set<FormAttributeDefinition> getCompletionAttributes() {
		return completionAttributes;
	}

	public void setCompletionAttributes(Set<FormAttributeDefinition> completionAttributes) {
		this.completionAttributes = completionAttributes;
	}

	/**
	 * Equality and hash code are left to FlowElementDefinition.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
