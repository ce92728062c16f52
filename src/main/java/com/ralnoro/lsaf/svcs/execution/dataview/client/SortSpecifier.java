package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * A column to sort data rows by and the direction (ASC or DESC).
 */
public class SortSpecifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	private String direction;

	public SortSpecifier() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
