package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO containing minimal information about a ColumnClassDescriptor. 
 */
public class StandardColumnClassDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Starts as an empty list, not null.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	private int columnCount;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Both constructors register the object under the type string sas:columnGroup.
	 */
	public StandardColumnClassDescriptor(String id, String name) {
		super("sas:columnGroup", id);
		this.name = name;
	}

	public StandardColumnClassDescriptor(String name) {
		super("sas:columnGroup");
		this.name = name;
	}

	/**
	 * @param columnGroup
	 */
	public StandardColumnClassDescriptor(StandardColumnClassDescriptor columnGroup) {
		// Copies the name, and copies each attribute through its copy constructor into a new list.
		// columnCount is not taken over and stays 0. The source's attribute list must not be null.
		super(columnGroup);

		this.name = columnGroup.getName();

		List<StandardAttributeValue> copiedAttributes = new ArrayList<>(columnGroup.getAttributes().size());
		for (StandardAttributeValue attribute : columnGroup.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		setAttributes(copiedAttributes);
	}

	/**
	 * @param name
	 * 		the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the attributes
	 */
	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes
	 * 		the attributes to set
	 */
	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return the columnCount
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * @param columnCount
	 * 		the columnCount to set
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ColumnGroup [name=" + name + "]";
	}

}
