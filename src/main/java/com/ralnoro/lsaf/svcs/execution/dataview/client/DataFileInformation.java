/*
 * A mutable bean describing one data set: a reference string, label, creation and modification
 * dates, encoding, row count, a message and a list of column descriptions. It is serializable
 * through DataSetFileInformation, which extends Serializable. Each accessor reads or writes one
 * field directly, with no checks or copies.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.util.List;

/**
 * The description of a data set: its label, dates, encoding, row count and columns.
 */
public class DataFileInformation implements DataSetFileInformation {

	private static final long serialVersionUID = 1L;

	private String libMemberReference;
	private String label;
	/**
	 * Both dates are plain strings with no format enforced here, so sorting or comparing them
	 * depends on the text the setter received.
	 */
	private String dateCreated;
	private String dateModified;
	private String encoding;
	private long rowCount;
	private String message;
	/**
	 * Kept and returned by reference, so a caller that adds columns to the list changes this
	 * object.
	 */
	private List<ColumnInformation> columnInformation;

	public DataFileInformation() {
	}

	public String getLibMemberReference() {
		return libMemberReference;
	}

	public void setLibMemberReference(String libMemberReference) {
		this.libMemberReference = libMemberReference;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<ColumnInformation> getColumnInformation() {
		return columnInformation;
	}

	public void setColumnInformation(List<ColumnInformation> columnInformation) {
		this.columnInformation = columnInformation;
	}
}
