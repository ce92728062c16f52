/*
 * A mutable, serializable request bean naming the columns, a row range from startRow to endRow, a
 * query, a sort order and a refresh flag. Accessors read and write fields directly, with no
 * checks.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;
import java.util.List;

/**
 * Which rows and columns of a data set to read, filtered by a query and sorted.
 */
public class DataSelectionSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] columnNames;
	/**
	 * Nothing here ties startRow to endRow, so an endRow below startRow is stored as given. Both
	 * default to 0.
	 */
	private long startRow;
	private long endRow;
	private String query;
	/**
	 * Stored by reference and null until set.
	 */
	private List<SortSpecifier> sortSpecs;
	private boolean refresh;

	public DataSelectionSpecification() {
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public long getStartRow() {
		return startRow;
	}

	public void setStartRow(long startRow) {
		this.startRow = startRow;
	}

	public long getEndRow() {
		return endRow;
	}

	public void setEndRow(long endRow) {
		this.endRow = endRow;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<SortSpecifier> getSortSpecs() {
		return sortSpecs;
	}

	public void setSortSpecs(List<SortSpecifier> sortSpecs) {
		this.sortSpecs = sortSpecs;
	}

	public boolean getRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
