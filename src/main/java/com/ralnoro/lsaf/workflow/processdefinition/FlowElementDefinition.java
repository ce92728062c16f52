package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.element.Element;
import java.io.Serializable;
import java.util.Objects;

/**
 * An element of a process definition.
 */
public class FlowElementDefinition implements Serializable {

	private static final long serialVersionUID = -3735897052312676184L;

	private final String elementId;
	private final String name;
	private final String description;
	private final Element.ElementType type;
	private final String parentId;

	public FlowElementDefinition(String elementId, String name, String description, Element.ElementType type, String parentId) {
		this.elementId = elementId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.parentId = parentId;
	}

	public String getElementId() {
		return elementId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Element.ElementType getType() {
		return type;
	}

	/**
	 * @return the identifier of the element that contains this one, or null at the top level.
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * An element is identified by its element identifier within its process definition.
	 */
	@Override
	public int hashCode() {
		return elementId == null ? 0 : elementId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(elementId, ((FlowElementDefinition) obj).elementId);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [elementId=" + elementId + ", name=" + name + ", type=" + type + "]";
	}
}
