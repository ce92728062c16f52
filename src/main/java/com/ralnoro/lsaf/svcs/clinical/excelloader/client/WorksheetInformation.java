/*
 * Holds the summary of one spreadsheet sheet: its name, row count, per-column details, a message,
 * and totals of columns, character variables and numeric variables. Each value is set on its own,
 * so nothing keeps the counts in line with the column list.
 */
package com.ralnoro.lsaf.svcs.clinical.excelloader.client;

import com.ralnoro.lsaf.svcs.execution.dataview.client.SasColumnInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksheetInformation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sheetName;
	private long rowCount;
	/**
	 * Starts as an empty list, so getColumnInformation returns a list unless a caller passes null
	 * to the setter.
	 */
	private List<SasColumnInformation> columnInformation = new ArrayList<SasColumnInformation>();
	private String message;
	private long numberOfColumns;
	private long numberCharVariables;
	private long numberNumVariables;

	public WorksheetInformation() {
	  // no code needed for this
	}
	
	public WorksheetInformation(String name) {
		this();
		this.sheetName = name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNumberOfColumns(long nvar) {
		this.numberOfColumns = nvar;
	}

	public void setNumberCharVariables(long ncharvar) {
		this.numberCharVariables = ncharvar;
	}
	
	public void setNumberNumVariables(long nnumvar) {
		this.numberNumVariables = nnumvar;
	}
	
	public void setRowCount(long rows) {
		this.rowCount = rows;
	}

	public List<SasColumnInformation> getColumnInformation() {
		return columnInformation;
	}

	public void setColumnInformation(
			List<SasColumnInformation> columnInformation) {
		// Stores the caller's list itself, so later changes to that list show through this object.
		this.columnInformation = columnInformation;
	}

	public long getRowCount() {
		return rowCount;
	}

	public String getMessage() {
		return message;
	}

	public long getNumberOfColumns() {
		return numberOfColumns;
	}

	public long getNumberCharVariables() {
		return numberCharVariables;
	}
	
	public long getNumberNumVariables() {
		return numberNumVariables;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	
}
