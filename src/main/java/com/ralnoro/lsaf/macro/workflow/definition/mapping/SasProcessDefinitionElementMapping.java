/*
 * Holds one candidate autoflow mapping for an element: the element id, an attribute's metadata,
 * one value that attribute may map to, and whether the definition maps them now. When the helper
 * lists an element's mappings, it builds one of these for each pair of attribute and mapping
 * value. The getters flatten the two metadata objects into strings and flags, and they return type
 * enums as their names.
 */
package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata;
import com.ralnoro.lsaf.workflow.MappingAttributeMetadata;

/**
 * Companion SAS Macro object class for a single ProcessDefinition API
 * FlowElementDefinition autoFlow mapping definition
 * 
 * 
 */

public class SasProcessDefinitionElementMapping {
	
	private String elementId;
	private MappingAttributeMetadata attrMeta;
	private AutoFlowMappingMetadata autoflowMappingMetadata;
	/**
	 * The helper sets this to true when the definition's existing mapping for this element has an
	 * entry with both the same attribute name and the same map attribute name.
	 */
	private boolean isMapped;
	
	public SasProcessDefinitionElementMapping(String elementId, MappingAttributeMetadata attrMeta, 
			AutoFlowMappingMetadata autoflowMappingMetadata, boolean isMapped){
		this.elementId = elementId;
		this.attrMeta = attrMeta;
		this.autoflowMappingMetadata = autoflowMappingMetadata;
		this.isMapped = isMapped;
	}

	public String getElementId() {
		return elementId;
	}

	public MappingAttributeMetadata getMappingAttributeMetadata() {
		return attrMeta;
	}
	
	/**
	 * These getters read from attrMeta each time, so attrMeta must not be null.
	 */
	public String getAttributeName() {
		return getMappingAttributeMetadata().getAttrName();
	}
	
	public String getAttributeDisplayName() {
		return getMappingAttributeMetadata().getAttrDisplayName();
	}
	
	/**
	 * Returns the enum constant's name rather than the enum value.
	 */
	public String  getAttributeType(){
		return getMappingAttributeMetadata().getAttrType().name();
	}
	
	public boolean  attributeIsMultiValued (){
		return getMappingAttributeMetadata().isMultiValued();
	}

	public AutoFlowMappingMetadata geAutoFlowMappingMetadata() {
		return autoflowMappingMetadata;
	}

	public String getAutoFlowMapAttrName() {
		return geAutoFlowMappingMetadata().getMapAttrName();
	}
	
	/**
	 * Returns the name of the value's type, for example DATE. The helper uses this type to filter
	 * timer elements.
	 */
	public String getAutoFlowAttrType(){
		return geAutoFlowMappingMetadata().getType().name();
	}
	
	public boolean autoFlowAttrIsDerived(){
		return geAutoFlowMappingMetadata().isDerived();
	}

	/**
	 * Reports the flag fixed at construction. It does not change if the definition's mappings
	 * change later.
	 */
	public boolean attributeIsMapped(){
		return this.isMapped;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("SasFlowElementMapping: [");
		buf.append("ElementId=" + elementId);
		buf.append(", AttributeName=" + getAttributeName());
		buf.append(", AttributeDisplayName=" + getAttributeDisplayName());
		buf.append(", AttributeType=" + getAttributeType());
    	buf.append(", AttributeIsMultiValued=" + attributeIsMultiValued());
		buf.append(", AutoFlowMapAttrName=" + getAutoFlowMapAttrName());
		buf.append(", AutoFlowMapAttrType=" + getAutoFlowAttrType());
		buf.append(", AutoFlowMapAttrIsDerived=" + autoFlowAttrIsDerived());
		buf.append(", isMapped=" + attributeIsMapped());
		buf.append("]");
		return buf.toString();
	}
	

}
