/*
 * Serializable order for schedule search results: a column and a direction. The field initializers
 * default them to NAME and ascending.
 */
package com.ralnoro.lsaf.svcs.scheduler.client.query;

import java.io.Serializable;

/**
 * The order of schedule search results.
 */
public class ScheduleSort implements Serializable {

	private static final long serialVersionUID = 1L;

	private Column column = Column.NAME;

	private boolean ascending = true;

	public enum Column {
		NAME, JOB, STATUS, LAST_MODIFIED_DATE
	}

	public Column getColumn() {
		return column;
	}

	/**
	 * Accepts null, and nothing here puts back the NAME default afterwards.
	 */
	public void setColumn(final Column column) {
		this.column = column;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(final boolean ascending) {
		this.ascending = ascending;
	}
}
