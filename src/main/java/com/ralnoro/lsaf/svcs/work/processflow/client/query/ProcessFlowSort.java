/*
 * Holds a sort choice for process flow search results: one of six columns and a direction, changed
 * in place through plain setters.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import java.io.Serializable;

/**
 * The column and direction process flow search results are sorted by.
 */
public class ProcessFlowSort implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Column {
		NAME, STATUS, LOCATION, LAST_MODIFIED_BY, LAST_MODIFIED_BY_DISPLAY_NAME, LAST_MODIFIED_DATE
	}

	/**
	 * Without any setter calls, results sort by NAME in ascending order.
	 */
	private Column column = Column.NAME;
	private boolean ascending = true;

	public ProcessFlowSort() {
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
}
