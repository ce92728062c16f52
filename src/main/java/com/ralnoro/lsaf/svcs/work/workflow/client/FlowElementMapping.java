/*
 * Ties one element of a process definition, named by elementId, to its activity type and the list
 * of attribute mappings used for automatic process flows. It is a plain bean with no checks and no
 * equality override.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.List;

/**
 * Maps the attributes of one element of a process definition for automatic process flows.
 */
public class FlowElementMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementId;
	private ActivityType elementType;
	private List<AttributeMapping> attributeMapping;

	public FlowElementMapping() {
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public ActivityType getElementType() {
		return elementType;
	}

	public void setElementType(ActivityType elementType) {
		this.elementType = elementType;
	}

	public List<AttributeMapping> getAttributeMapping() {
		return attributeMapping;
	}

	/**
	 * The list is kept by reference, not copied, so later changes by the caller show through.
	 */
	public void setAttributeMapping(List<AttributeMapping> attributeMapping) {
		this.attributeMapping = attributeMapping;
	}
}
