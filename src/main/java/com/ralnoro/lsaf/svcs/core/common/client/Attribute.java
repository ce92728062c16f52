/*
 * Carries an attribute's name, value, editable flag and id; Attributable objects expose lists of
 * these. Identity is the name alone: equals and hashCode ignore the id, the value and the editable
 * flag.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;

/**
 * A named attribute value. Attributes are equal when their names are equal, whatever their values.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private Serializable value;

	private boolean editable;

	public Attribute() {
	}

	public Attribute(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public Attribute(String name, Serializable value, boolean editable) {
		this(name, value);
		this.editable = editable;
	}

	/**
	 * Copy constructor; the value object is shared.
	 */
	public Attribute(Attribute attribute) {
		this.id = attribute.id;
		this.name = attribute.name;
		this.value = attribute.value;
		this.editable = attribute.editable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int hashCode() {
		// Hashes the name only, to agree with equals; two attributes named size with values 1 and
		// 2 are equal, so adding both to a HashSet keeps only the first.
		return 31 + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class check means a TypedAttribute never equals a plain Attribute of the same
		// name.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Attribute other = (Attribute) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public String toString() {
		return "Attribute [name=" + name + ", value=" + value + "]";
	}
}
