package com.ralnoro.lsaf.workflow;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class to expose the possible mapping attributes of an autoFlow
 * 
 *
 */
public class MappingAttributeMetadata implements Serializable {
	private static final long serialVersionUID = 370126496849810126L;
	private String attributeName;
	private String attributeDisplayName;
	private FlowAttributeType attributeType;
	private boolean multiValued;
	/**
	 * The empty-set default is always replaced by the constructor argument, so a null argument
	 * leaves this field null.
	 */
	private Set<AutoFlowMappingMetadata> mappingAttributes = new HashSet<AutoFlowMappingMetadata>();
	
	/**
	 * Creates the mapping attribute metadata
	 * @param attributeName The autoFlow attribute name
	 * @param attributeType The autoFlow attribute type {@link FlowAttributeType}
	 * @param mappingAttributes The autoFlow mapping attributes details {@link AutoFlowMappingMetadata}
	 * @param multiValued Whether the attribute is multi-valued
	 * @param attributeDisplayName The autoFlow attribute display name
	 */
	public MappingAttributeMetadata(String attributeName, FlowAttributeType attributeType,
							 		Set<AutoFlowMappingMetadata> mappingAttributes,
							 		boolean multiValued, String attributeDisplayName) {
		this.attributeName = attributeName;
		this.attributeType = attributeType;
		this.multiValued = multiValued;
		this.attributeDisplayName = attributeDisplayName;
		// Stores the caller's set itself; getMapAttributes hands out that same set, so changes
		// show on both sides.
		this.mappingAttributes = mappingAttributes;
	}
	
	/**
	 * The attribute name
	 * @return The mapping attribute name
	 */
	public String getAttrName() {
		return attributeName;
	}
	
	/**
	 * The attribute type
	 * @return The mapping attribute type
	 */
	public FlowAttributeType getAttrType() {
		return attributeType;
	}
	
	/**
	 * The attribute display name
	 */
	public String getAttrDisplayName(){
		return attributeDisplayName;
	}
	/**
	 * The map attributes metadata
	 * @return The AutoFlow's mapping attributes metadata
	 */
	public Set<AutoFlowMappingMetadata> getMapAttributes() {
		return mappingAttributes;
	}
	
	public boolean isMultiValued(){
		return multiValued;
	}

	/**
	 * Identity is attributeName alone; type, display name, multiValued and the mapping set are
	 * ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((attributeName == null) ? 0 : attributeName.hashCode());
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
		if (attributeName == null) {
			if (other.attributeName != null)
				return false;
		} else if (!attributeName.equals(other.attributeName))
			return false;
		return true;
	}	
	
	/**
	 * The display name is not printed; the mapping set prints each entry through
	 * AutoFlowMappingMetadata.toString.
	 */
	@Override
	public String toString() {
		return "MappingAttributeMetadata [attrName=" + attributeName
				+ ", attrType=" + attributeType + ", mapAttributesNames="
				+ mappingAttributes + ", multiValued=" + multiValued + "]";
	}
}
