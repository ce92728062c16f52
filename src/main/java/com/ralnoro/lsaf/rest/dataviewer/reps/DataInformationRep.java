/*
 * Read-only snapshot of a data file's description for the data viewer. There are no setters, so
 * toDataInformationRep is the only way to fill the fields, and until it runs every getter returns
 * null or zero.
 */
package com.ralnoro.lsaf.rest.dataviewer.reps;

import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnInformation;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataFileInformation;

import java.util.List;

public class DataInformationRep {

	private String _label;
	private String _dateCreated;
	private String _dateModified;
	private String _encoding;
	private long _rowCount;
	private String _message;
	private List<ColumnInformation> _columns;

	public DataInformationRep() {
	}

	/**
	 * Copies the description of the data file and its columns.
	 */
	public void toDataInformationRep(DataFileInformation information) {
		_label = information.getLabel();
		_dateCreated = information.getDateCreated();
		_dateModified = information.getDateModified();
		_encoding = information.getEncoding();
		// Primitive long, so both a file with no rows and a bean that was never filled report 0.
		_rowCount = information.getRowCount();
		_message = information.getMessage();
		// Kept as the list getColumnInformation returned, without copying it here, so getColumns
		// hands out that same list.
		_columns = information.getColumnInformation();
	}

	public String getLabel() {
		return _label;
	}

	public String getDateCreated() {
		return _dateCreated;
	}

	public String getDateModified() {
		return _dateModified;
	}

	public String getEncoding() {
		return _encoding;
	}

	public long getRowCount() {
		return _rowCount;
	}

	public String getMessage() {
		return _message;
	}

	public List<ColumnInformation> getColumns() {
		return _columns;
	}
}
