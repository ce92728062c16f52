/*
 * Collects name, value and qualifier triples in insertion order as a data list. Each entry is an
 * inner property type that adds a value qualifier to the base name and value pair.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.macro.common.SasDataList;
import com.ralnoro.lsaf.macro.common.SasProperty;

import java.util.ArrayList;
import java.util.List;

public class SasQualifiedProperties implements SasDataList {

	private List<SasQualifiedProperty> properties = new ArrayList<SasQualifiedProperty>();

	public SasQualifiedProperties() {
		super();
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers affect this object.
	 */
	public List<SasQualifiedProperty> getList() {
		return this.properties;
	}

	public int getSize() {
		return this.properties.size();
	}

	/**
	 * Create and add a new qualified property to the underlying list.  Null property names will
	 * be set to the empty string.
	 */
	public void addProperty(final String name, final String value, final String valueQualifier) {
		// Only the name gets a default; a null value or qualifier is stored as given.
		final String an = name == null ? "" : name;
		this.properties.add(new SasQualifiedProperty(an,value,valueQualifier));
	}

	public void clearList() {
		this.properties.clear();
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing
	 * SasQualifiedProperties.
	 */
	public class SasQualifiedProperty extends SasProperty {
		private final String valueQualifier;

		public SasQualifiedProperty(final String name, final String value, final String qualifier) {
			super(name, value);
			this.valueQualifier = qualifier;
		}

		public String getValueQualifier() {
			return this.valueQualifier;
		}

		@Override
		public String toString() {
			return "SasQualifiedProperty [name=" + getName()
					+ ", value=" + getValue()
					+ ", valueQualifier=" + getValueQualifier() + "]";
		}
	}
}
