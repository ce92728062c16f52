package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A column group (column class) of a data standard without its column templates: name, attributes and the number of
 * its column templates.
 */
public class ColumnGroupDescriptor extends ColumnGroupInfo {

	private static final long serialVersionUID = 1L;

	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);
	private int columnCount;

	public ColumnGroupDescriptor(String id, String name) {
		super(id, name);
	}

	public ColumnGroupDescriptor(String name) {
		super(name);
	}

	/**
	 * Copy constructor; takes over the attribute list of the source as it is.
	 */
	public ColumnGroupDescriptor(ColumnGroupDescriptor columnGroup) {
		this(columnGroup.getId(), columnGroup.getName());
		setAttributes(columnGroup.getAttributes());
		setColumnCount(columnGroup.getColumnCount());
	}

	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
