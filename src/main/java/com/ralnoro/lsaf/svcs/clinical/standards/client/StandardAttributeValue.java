package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.io.Serializable;

/**
 * A named value of an attribute of a clinical component (table template, column, code list, TLF ...).
 */
public class StandardAttributeValue implements Identifiable, StandardComparator<StandardAttributeValue, AttributeDiff> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Serializable value;

	public StandardAttributeValue(String name, Serializable value) {
		this(null, name, value);
	}

	public StandardAttributeValue(String id, String name, Serializable value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	/**
	 * Copy constructor; the value is shared with the source.
	 */
	public StandardAttributeValue(StandardAttributeValue attribute) {
		this(attribute.getId(), attribute.getName(), attribute.getValue());
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getTypeId() {
		return TypeConstants.TYPE_STANDARD_ATTRIBUTE_VALUE;
	}

	@Override
	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	/**
	 * Compares the values of two attributes. The result carries the name, both values and both ids when the values
	 * differ; its name is null when they match. A null value matches an empty one.
	 */
	@Override
	public AttributeDiff getDiff(StandardAttributeValue other) {
		AttributeDiff diff = new AttributeDiff();
		String from = value == null ? "" : value.toString();
		String to = other.getValue() == null ? "" : other.getValue().toString();
		if (!from.equals(to)) {
			diff.setName(name);
			diff.setFromValue(value);
			diff.setToValue(other.getValue());
			diff.setFromId(id);
			diff.setToId(other.getId());
		}
		return diff;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StandardAttributeValue)) {
			return false;
		}
		StandardAttributeValue other = (StandardAttributeValue) obj;
		return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(name, other.name)
				&& java.util.Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(id, name, value);
	}
}
