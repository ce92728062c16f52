package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A full representation of a Column Group in a standard. Column Group may have
 *  a list of {@link ColumnTemplate} objects.
 * 
 * Each column Group may have a list of {@link StandardAttributeValue}s.
 * 
 */
public class ColumnGroupReferenceable extends ColumnGroupInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty with capacity 0.
	 */
	private List<ColumnTemplateReferenceable> columns = new ArrayList<ColumnTemplateReferenceable>(0);

	/**
	 * Constructor with id and name
	 * 
	 * @param id 
	 * @param name
	 */
	public ColumnGroupReferenceable(String id, String name) {
		super(id, name);
	}

	/**
	 * Constructor with just a name for the column Group
	 * 
	 * @param name
	 */
	public ColumnGroupReferenceable(String name) {
		super(name);
	}

	/**
	 * Constructor with all attributes
	 *
	 * @param id
	 * @param name
	 * @param columnTemplates
	 */
	public ColumnGroupReferenceable(String id, String name, List<ColumnTemplateReferenceable> columnTemplates) {
		// The list is stored as given, including null.
		this(id, name);
		setColumns(columnTemplates);
	}

	/**
	 * Constructor with no id
	 * @param name
	 * @param columnTemplates
	 */
	public ColumnGroupReferenceable(String name, List<ColumnTemplateReferenceable> columnTemplates) {
		// The id stays null.
		this(null, name, columnTemplates);
	}

	public List<ColumnTemplateReferenceable> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnTemplateReferenceable> columns) {
		this.columns = columns;
	}

	@Override
	public int hashCode() {
		// Equality comes from the superclass only; the column list plays no part.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
