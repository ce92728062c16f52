/*
 * Abstract base for editable task definitions. Unlike ElementDefinition, it lets callers change
 * the name and description. It keeps an attribute list that setAttribute updates by name, creating
 * the list on first use. Its equals override means only TaskDefinitions with the same element ID
 * compare equal.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attributable;
import com.ralnoro.hls.common.Attribute;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskDefinition extends ElementDefinition implements Attributable{
 
	private static final long serialVersionUID = 1L;
	public static final String OBJECT_TYPE = "sas:task";
	private List<Attribute> attributes;
	/**
	 * There is no setter, so getObjectType returns OBJECT_TYPE for every instance.
	 */
	private String objectType = OBJECT_TYPE;	
	
	
	public TaskDefinition(String name, String description, String elementId, Element.ElementType type, String processFlowIdentifier, long revision) {
		super(name, description, elementId, type, processFlowIdentifier, revision);
	}

	public String getObjectType() {
		return objectType;
	} 

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	} 
	
	/**
	 * Names are compared with String.equals, so attribute and its name must be non-null whenever
	 * the list already has entries.
	 */
	public void setAttribute(Attribute attribute) {
		boolean found = false;
		if(this.attributes != null) {
			// The loop does not stop at the first hit: every entry with the same name takes the
			// new value.
			for (Attribute a : attributes) {
				if (attribute.getName().equals(a.getName())) {
					a.setValue(attribute.getValue());
					found = true;
				}
			}
		} else {
			// A null list is replaced with a new one, and the attribute then becomes its first
			// entry.
			attributes = new ArrayList<Attribute>();
		}

		if (!found) {
			// Adds the passed object itself, so later changes to it show up in the list.
			attributes.add(attribute);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getElementId() == null) ? 0 : getElementId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass() && !(obj instanceof TaskDefinition))
			return false;
		TaskDefinition other = (TaskDefinition) obj;
		if (getElementId() == null) {
			if (other.getElementId() != null)
				return false;
		} else if (!getElementId().equals(other.getElementId()))
			return false;
		return true;
	}  
	
}
