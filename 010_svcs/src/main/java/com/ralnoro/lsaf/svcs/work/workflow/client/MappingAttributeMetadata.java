/*
 * Describes one mappable attribute: its name, display label, value kind from FlowAttributeType,
 * whether it takes several values, and a set of AutoFlowMappingMetadata entries linked to it.
 * Instances are serializable beans filled through the four-argument constructor or the setters.
 * Equality rests on the attribute name alone, so hash-based sets and maps treat two entries with
 * the same name as one even when type, label or flags differ.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class MappingAttributeMetadata implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attrName;
	private String attrDisplayName;
	private FlowAttributeType attrType;
	private boolean multiValued;
	/**
	 * Starts as an empty set rather than null, and the getter returns this same set, so callers
	 * add mappings in place; the setter stores whatever reference it is given.
	 */
	private Set<AutoFlowMappingMetadata> mapAttrs = new HashSet<AutoFlowMappingMetadata>();

	public MappingAttributeMetadata() {
	}

	public MappingAttributeMetadata(String attrName, FlowAttributeType attrType, boolean multiValued, String attributeDisplayName) {
		this();
		
		this.attrName = attrName;
		this.attrType = attrType;
		this.multiValued = multiValued;
		this.attrDisplayName = attributeDisplayName;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public FlowAttributeType getAttrType() {
		return attrType;
	}

	public void setAttrType(FlowAttributeType attrType) {
		this.attrType = attrType;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}

	public void setAttrDisplayName(String attrDisplayName) {
		this.attrDisplayName = attrDisplayName;
	}

	public Set<AutoFlowMappingMetadata> getMapAttrs() {
		return mapAttrs;
	}

	public void setMapAttrs(Set<AutoFlowMappingMetadata> mapAttrs) {
		this.mapAttrs = mapAttrs;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only attrName, matching equals; a null name gives 31*1+0 = 31.
		result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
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
		MappingAttributeMetadata other = (MappingAttributeMetadata) obj;
		if (attrName == null) {
			if (other.attrName != null)
				return false;
		} else if (!attrName.equals(other.attrName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Shows the mapping set through its elements' own toString and leaves out the display
		// name.
		return "MappingAttributeMetadata [attrName=" + attrName + ", attrType=" + attrType + ", mapAttrsNames=" + mapAttrs
				+ ", multiValued=" + multiValued + "]";
	}

}
