/*
 * Holds the column that search results are ordered by and the sort direction. A new instance sorts
 * by NAME in ascending order.
 */
package com.ralnoro.lsaf.svcs.security.acl.client.query;

import java.io.Serializable;

/**
 * The order of access control list search results.
 */
public class AclSort implements Serializable {

	private static final long serialVersionUID = 1L;

	private Column column = Column.NAME;

	private boolean ascending = true;

	public enum Column {
		TYPE, NAME, LOCATION, REPOSITORY_VERSION, LAST_MODIFIED_BY, LAST_MODIFIED_BY_DISPLAY_NAME, LAST_MODIFIED_DATE
	}

	public Column getColumn() {
		return column;
	}

	/**
	 * Null is stored as given, with no check.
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
