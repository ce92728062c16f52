/*
 * Immutable holder for one list value with its id, a default flag and an integer ordering. It does
 * not override equals or hashCode, so instances compare by identity.
 */
package com.ralnoro.lsaf.clinical.model;

import java.io.Serializable;

/**
 * One value of a value list of a clinical data model.
 */
public class ValueListValueMetadata implements Serializable {

	private static final long serialVersionUID = 800750524707375918L;

	private final String id;
	private final String value;
	private final boolean defaultValue;
	/**
	 * The ordering is stored as given, with no check for range or uniqueness.
	 */
	private final int ordering;

	public ValueListValueMetadata(String id, String value, boolean defaultValue, int ordering) {
		this.id = id;
		this.value = value;
		this.defaultValue = defaultValue;
		this.ordering = ordering;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public int getOrdering() {
		return ordering;
	}

	/**
	 * The default flag is printed under the label "default", the same word the isDefault getter
	 * uses.
	 */
	@Override
	public String toString() {
		return "ValueListValueMetadata [id=" + id + ", value=" + value + ", default=" + defaultValue + ", ordering=" + ordering + "]";
	}
}
