/*
 * Extends an attribute with its attribute type, display name and display order, which are fixed at
 * construction because there are no setters for them. Equality and hash code stay those of
 * Attribute, by name alone.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;

import java.io.Serializable;

/**
 * An attribute with the definition needed to show it: its type, display name and order.
 */
public class TypedAttribute extends Attribute {

	private static final long serialVersionUID = 1L;

	private AttributeDefinition.AttributeType attributeType;

	private String displayName;

	private int order;

	public TypedAttribute(final String name, final Serializable value, final boolean editable,
			final AttributeDefinition.AttributeType attributeType, final String displayName, final int order) {
		// The value and editable flag are held by Attribute.
		super(name, value, editable);
		this.attributeType = attributeType;
		this.displayName = displayName;
		this.order = order;
	}

	public AttributeDefinition.AttributeType getAttributeType() {
		return attributeType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getOrder() {
		return order;
	}
}
