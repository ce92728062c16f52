/*
 * Describes one attribute of a type: its identifier, display name, value type and four flags, all
 * fixed at construction. Instances compare and hash by identifier alone, so a set of them keeps
 * one definition per identifier, whatever its other fields.
 */
package com.ralnoro.lsaf.core.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * An attribute that objects of a type carry. Inherited attributes are declared by a parent type; extended
 * attributes are defined by the application rather than built in.
 */
public class AttributeDefinition implements Serializable {

	private static final long serialVersionUID = -953736217939950771L;

	/**
	 * The type of the values of an attribute.
	 */
	public enum AttributeType {
		STRING,
		LONG,
		DATE,
		BOOLEAN
	}

	private final String id;
	private final String name;
	private final AttributeType attributeType;
	/**
	 * The four flags are independent, so any mix of them is accepted.
	 */
	private final boolean inherited;
	private final boolean editable;
	private final boolean extended;
	private final boolean required;

	/**
	 * The four booleans follow the order inherited, editable, extended, required, and swapping two
	 * arguments compiles without error.
	 */
	public AttributeDefinition(String id, String name, AttributeType attributeType, boolean inherited, boolean editable, boolean extended, boolean required) {
		this.id = id;
		this.name = name;
		this.attributeType = attributeType;
		this.inherited = inherited;
		this.editable = editable;
		this.extended = extended;
		this.required = required;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public boolean isInherited() {
		return inherited;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isExtended() {
		return extended;
	}

	public boolean isRequired() {
		return required;
	}

	@Override
	public int hashCode() {
		// Hashes the identifier only, matching equals, so two definitions with identifier "x" but
		// types STRING and DATE hash alike and compare equal.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class must match, so a subclass instance never equals a base one with the same
		// identifier.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AttributeDefinition other = (AttributeDefinition) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// Leaves out the four flags, so two definitions that differ only in those flags print the
		// same.
		return "AttributeDefinition [id=" + id + ", name=" + name + ", attributeType=" + attributeType + "]";
	}
}
