/*
 * Describes one element of a deployed process definition as a mutable bean whose equality rests
 * only on its identifier. getId/setId and getIdentifier/setIdentifier both act on that one field,
 * so setting either changes what equals and hashCode see.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.model.BPMNElementType;
import java.io.Serializable;

/**
 * The definition of an element in a deployed process definition.
 */
public class FlowElementDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String description;
	private ActivityType activityType;
	private BPMNElementType bpmnElementType;
	/**
	 * Stored as given; nothing here checks that it names another definition.
	 */
	private String parentId;

	public FlowElementDefinition() {
	}

	public String getId() {
		return identifier;
	}

	public void setId(String id) {
		this.identifier = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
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

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public BPMNElementType getBpmnElementType() {
		return bpmnElementType;
	}

	public void setBpmnElementType(BPMNElementType bpmnElementType) {
		this.bpmnElementType = bpmnElementType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Definitions are equal when they are of the same class and have the same identifier.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain FlowElementDefinition, even with the same identifier, which keeps equals
		// symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return java.util.Objects.equals(identifier, ((FlowElementDefinition) obj).identifier);
	}

	@Override
	public int hashCode() {
		// Matches equals: two definitions with null identifiers are equal and both hash to 0.
		// Changing the identifier after the object is in a HashSet leaves it in the wrong bucket.
		return identifier == null ? 0 : identifier.hashCode();
	}
}
