/*
 * Holds one editable row of a table template comparison: the row number, table, column, change
 * status, attribute name and the attribute's value on the reference and compared side. Unlike the
 * study variant, it has a no-argument constructor and a setter for every field. It defines no
 * ordering or equality of its own, so two instances are equal only when they are the same object.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Represents a single comparison result of a table template (or study table) and its column and attribute changes.
 */
public class TableTemplateCompareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The row number is stored exactly as given and never checked, so it can be zero, negative or
	 * repeated across rows.
	 */
	private int row;
	private String tableName;
	private String columnName;
	private String status;
	private String attribute;
	private String referenceAttributeValue;
	private String compareAttributeValue;

	/**
	 * Leaves row at 0 and every string null until the setters fill them.
	 */
	public TableTemplateCompareResult() {
	}

	public TableTemplateCompareResult(int row, String tableName, String columnName, String status, String attribute,
			String referenceAttributeValue, String compareAttributeValue) {
		this.row = row;
		this.tableName = tableName;
		this.columnName = columnName;
		this.status = status;
		this.attribute = attribute;
		this.referenceAttributeValue = referenceAttributeValue;
		this.compareAttributeValue = compareAttributeValue;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getReferenceAttributeValue() {
		return referenceAttributeValue;
	}

	/**
	 * Any string is accepted, including null or empty, so a reader cannot tell a missing value
	 * from an empty one by this field alone.
	 */
	public void setReferenceAttributeValue(String referenceAttributeValue) {
		this.referenceAttributeValue = referenceAttributeValue;
	}

	public String getCompareAttributeValue() {
		return compareAttributeValue;
	}

	public void setCompareAttributeValue(String compareAttributeValue) {
		this.compareAttributeValue = compareAttributeValue;
	}
}
