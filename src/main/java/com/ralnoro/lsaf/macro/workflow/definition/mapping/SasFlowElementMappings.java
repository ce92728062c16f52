/*
 * Collects the macro's requested attribute mappings as plain triples of element id, attribute name
 * and mapped attribute name, kept in the order they were added.
 * SasProcessDefinitionAutoflowMetadataHelper reads the list through getMappings, checks each
 * triple against the definition and its metadata, and groups the triples by element id.
 */
package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Companion SAS Macro object class holding a list of
 * flow element attribute mappings
 * 
 * 
 */

public class SasFlowElementMappings {

	/**
	 * getMappings returns this list itself, so callers can change it. Duplicate triples are kept
	 * here and are not merged.
	 */
	List<SasFlowElementMapping> mappings = new ArrayList<SasFlowElementMapping>();

	public List<SasFlowElementMapping> getMappings() {
		return mappings;
	}

	public void clearMappings() {
		mappings.clear();
	}

	/**
	 * Nothing is checked here. Blank values, unknown ids and unknown names are rejected only when
	 * the helper converts the list.
	 */
	public void addMapping(String elementId, String elementAttributeName, String mapAttrName) {
		mappings.add(new SasFlowElementMapping(elementId, elementAttributeName, mapAttrName));
	}

	public static class SasFlowElementMapping {
		private String elementId;
		private String attributeName;
		private String mapAttrName;

		public SasFlowElementMapping(String elementId, String attributeName, String mapAttrName) {
			this.elementId = elementId;
			this.attributeName = attributeName;
			this.mapAttrName = mapAttrName;
		}

		public String getElementId() {
			return elementId;
		}

		public String getAttributeName() {
			return attributeName;
		}

		public String getMapAttrName() {
			return mapAttrName;
		}

		@Override
		public String toString() {
			StringBuffer buf = new StringBuffer("SasFlowElementMapping: [");
			buf.append("ElementId=" + getElementId());
			buf.append(", AttributeName=" + getAttributeName());
			buf.append(", MapAttrName=" + getMapAttrName());
			buf.append("]");
			return buf.toString();
		}
	}
}
