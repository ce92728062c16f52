package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.TypedAttribute;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import java.io.Serializable;

/**
 * The value of an attribute of a process flow with its type, as written to a process flow manifest.
 */
public class AttributeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	private AttributeDefinition.AttributeType attributeType;
	private int order;
	private Object value;

	public AttributeValue() {
	}

	public AttributeValue(TypedAttribute attribute) {
		this.name = attribute.getName();
		this.displayName = attribute.getDisplayName();
		this.attributeType = attribute.getAttributeType();
		this.order = attribute.getOrder();
		this.value = attribute.getValue();
	}

	/**
	 * @param attribute the attribute, whose name the caller has set to the display name of its definition
	 * @param definition the definition of the attribute
	 */
	public AttributeValue(Attribute attribute, AttributeDefinition definition) {
		this.name = definition.getId();
		this.displayName = attribute.getName();
		this.attributeType = definition.getAttributeType();
		this.order = definition.getOrder();
		this.value = attribute.getValue();
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public AttributeDefinition.AttributeType getAttributeType() {
		return attributeType;
	}

	public int getOrder() {
		return order;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
