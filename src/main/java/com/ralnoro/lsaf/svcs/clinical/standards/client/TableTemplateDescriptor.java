/*
 * Carries a table template's id, name and attribute list without its column templates, typed
 * through AbstractIdentifiable with TypeConstants.TYPE_TABLE_TEMPLATE. A new instance starts with
 * an empty, mutable attribute list that callers fill through getAttributes or replace with
 * setAttributes.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A table template of a data standard without its column templates: name and attributes. Equality uses the id and
 * the name.
 */
public class TableTemplateDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * getAttributes hands out this same list, so a caller that adds to it changes the descriptor
	 * itself.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	public TableTemplateDescriptor(String id, String name) {
		super(TypeConstants.TYPE_TABLE_TEMPLATE, id);
		this.name = name;
	}

	/**
	 * No id is passed to the super constructor here, only the type.
	 */
	public TableTemplateDescriptor(String name) {
		super(TypeConstants.TYPE_TABLE_TEMPLATE);
		this.name = name;
	}

	/**
	 * Copy constructor; the attributes are copied one by one.
	 */
	public TableTemplateDescriptor(TableTemplateDescriptor tableTemplate) {
		// The id and name are taken over as they are. Each attribute is rebuilt with
		// StandardAttributeValue's copy constructor into this object's own new list, so adding to
		// or removing from one list leaves the other unchanged.
		this(tableTemplate.getId(), tableTemplate.getName());
		for (StandardAttributeValue attribute : tableTemplate.getAttributes()) {
			attributes.add(new StandardAttributeValue(attribute));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TableTemplateDescriptor)) {
			return false;
		}
		TableTemplateDescriptor other = (TableTemplateDescriptor) obj;
		// Attributes take no part, so two descriptors with the same id and name but different
		// attributes are equal; hashCode below uses the same two fields, which keeps equal objects
		// hashing alike.
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), name);
	}
}
