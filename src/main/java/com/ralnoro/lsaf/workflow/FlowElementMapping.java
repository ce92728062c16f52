package com.ralnoro.lsaf.workflow;

import com.ralnoro.lsaf.workflow.element.Element;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How the attributes of one element of a process definition are filled when a flow is launched automatically.
 */
public class FlowElementMapping implements Serializable {

	private static final long serialVersionUID = 1551459772082818152L;

	private final String elementId;
	private final Element.ElementType elementType;
	private List<AttributeMapping> attributeMapping = new ArrayList<AttributeMapping>();

	public FlowElementMapping(String elementId, Element.ElementType elementType) {
		this.elementId = elementId;
		this.elementType = elementType;
	}

	public String getElementId() {
		return elementId;
	}

	public Element.ElementType getElementType() {
		return elementType;
	}

	/**
	 * @return the attributes of the element and what they are mapped from; starts empty.
	 */
	public List<AttributeMapping> getAttributeMapping() {
		return attributeMapping;
	}

	public void setAttributeMapping(List<AttributeMapping> attributeMapping) {
		this.attributeMapping = attributeMapping;
	}

	@Override
	public String toString() {
		return "FlowElementMapping [elementId=" + elementId + ", elementType=" + elementType + ", attributeMapping=" + attributeMapping + "]";
	}
}
