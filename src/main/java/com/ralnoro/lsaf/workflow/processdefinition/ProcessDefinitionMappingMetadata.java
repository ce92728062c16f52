/*
 * Pairs an AutoFlowType with mapping attribute metadata grouped by element type. The constructor
 * replaces the initial empty HashMap with the map it is given, which may be null, and the getter
 * returns that map itself.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.MappingAttributeMetadata;
import com.ralnoro.lsaf.workflow.element.Element;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessDefinitionMappingMetadata implements Serializable{

	private static final long serialVersionUID = -4476159081033266099L;

	private AutoFlowType type;
	private Map<Element.ElementType, List<MappingAttributeMetadata>> mappingMetadata = new HashMap<Element.ElementType, List<MappingAttributeMetadata>>();

	public ProcessDefinitionMappingMetadata(AutoFlowType type, Map<Element.ElementType, List<MappingAttributeMetadata>> mappingMetadata) {
		super();
		this.type = type;
		this.mappingMetadata = mappingMetadata;
	}

	public AutoFlowType getType() {
		return type;
	}

	public Map<Element.ElementType, List<MappingAttributeMetadata>> getMappingMetadata() {
		return mappingMetadata;
	}

	/**
	 * Both overrides defer to Object, so two instances with the same type and map are still
	 * unequal unless they are the same object.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "ProcessDefinitionMappingMetadata [type=" + type + ", mappingMetadata=" + mappingMetadata + "]";
	}
}
