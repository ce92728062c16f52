/*
 * Holds one validation problem in mutable fields that are set after construction; ValidationResult
 * keeps lists of these as its errors, warnings and notes.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;

/**
 * A problem found by a validation, with its severity and, when it concerns a table, the column and row.
 */
public class ValidationMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum Severity {
		ERROR, WARNING, NOTE
	}

	private String problem;

	/**
	 * Null until setSeverity is called.
	 */
	private Severity severity;

	private String columnName;

	/**
	 * Stays 0 until it is set, because an int cannot be null.
	 */
	private int rowNumber;

	public ValidationMessage() {
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	@Override
	public String toString() {
		// The row number comes first in the text, and it prints 0 for a message whose row was
		// never set.
		return "ValidationMessage [rowNumber=" + rowNumber + ", problem=" + problem + ", columnName=" + columnName
				+ ", severity=" + severity + "]";
	}
}
