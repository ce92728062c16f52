/*
 * Serializable, mutable pair that links a flow attribute name to a mapped attribute name and tags
 * it with a FlowAttributeType. Equality and hashing use only the two names. Two mappings that
 * differ only in type are therefore equal, and a HashSet keeps just one of them.
 */
package com.ralnoro.lsaf.workflow;

import java.io.Serializable;

/**
 * Helper class to hold information about a flow attribute mapping to autoflow attribute.
 */
public class AttributeMapping implements Serializable {
	private static final long serialVersionUID = -9179037342518624417L;
	private String attrName;
	private String mapAttrName;
	/**
	 * TEXT is only a field initializer; the constructor always overwrites it, even with null.
	 */
	private FlowAttributeType type = FlowAttributeType.TEXT;
	
	public AttributeMapping(String attrName, String mapAttrName, 
							FlowAttributeType type) {
		this.attrName = attrName;
		this.mapAttrName = mapAttrName;
		this.type = type;
	}

	public String getAttrName() {
		return attrName;
	}

	/**
	 * attrName feeds hashCode, so changing it while the object is in a HashSet or is a HashMap key
	 * leaves that entry unfindable.
	 */
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getMapAttrName() {
		return mapAttrName;
	}

	public void setMapAttrName(String mapAttrName) {
		this.mapAttrName = mapAttrName;
	}

	public FlowAttributeType getType() {
		return type;
	}

	public void setType(FlowAttributeType type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the 31-multiplier hash over attrName and then mapAttrName, where a null name adds
		// 0. For example, both null gives 31*(31*1+0)+0 = 961.
		result = prime * result
				+ ((attrName == null) ? 0 : attrName.hashCode());
		result = prime * result
				+ ((mapAttrName == null) ? 0 : mapAttrName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttributeMapping model = (AttributeMapping) obj;
		if (attrName == null) {
			if (model.attrName != null)
				return false;
		} else if (!attrName.equals(model.attrName))
			return false;
		if (mapAttrName == null) {
			if (model.mapAttrName != null)
				return false;
		} else if (!mapAttrName.equals(model.mapAttrName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// type.name() throws NullPointerException when type is null.
		return "AttributeMapping [attrName=" + attrName + ", mapAttrName="
				+ mapAttrName + ", type=" + type.name() + "]";
	}	
}
