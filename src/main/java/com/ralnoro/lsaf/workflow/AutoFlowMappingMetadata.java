/*
 * Read-only serializable description of one mapped attribute: its name, its FlowAttributeType and
 * whether it is derived. Only mapAttrName takes part in equality and hashing. A set therefore
 * holds at most one entry per name, whatever the type or derived flag.
 */
package com.ralnoro.lsaf.workflow;

import java.io.Serializable;

/**
 * Represents AutoFlow mapping attribute metadata.
 *
 */
public class AutoFlowMappingMetadata implements Serializable {
	private static final long serialVersionUID = -3033024996424761053L;
	private String mapAttrName;
	private FlowAttributeType type;
	private boolean derived;

	public AutoFlowMappingMetadata(String mapAttrName, FlowAttributeType type, 
									boolean derived) {
		this.mapAttrName = mapAttrName;
		this.type = type;
		this.derived = derived;
	}

	public String getMapAttrName() {
		return mapAttrName;
	}

	public FlowAttributeType getType() {
		return type;
	} 
	
	public boolean isDerived(){
		return this.derived;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same 31-based scheme as AttributeMapping but over a single name, so a null name hashes
		// to 31 and any other name to 31 + name.hashCode().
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
		AutoFlowMappingMetadata other = (AutoFlowMappingMetadata) obj;
		if (mapAttrName == null) {
			if (other.mapAttrName != null)
				return false;
		} else if (!mapAttrName.equals(other.mapAttrName))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// The derived flag is left out of this text.
		return "AutoFlowMappingMetadata [mapAttrName=" + mapAttrName
				+ ", type=" + type + "]";
	}

}
