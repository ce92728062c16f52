package com.ralnoro.lsaf.svcs.execution.dataview.client;

/**
 * Rows read from a data set: their values, how many were returned and how many are available.
 */
public class DataSelectionResults implements DataResultsInfo {

	private static final long serialVersionUID = 1L;

	private long availableRows;
	private long returnedRows;
	private String[][] rowValues;

	public DataSelectionResults() {
	}

	public long getAvailableRows() {
		return availableRows;
	}

	public void setAvailableRows(long availableRows) {
		this.availableRows = availableRows;
	}

	public long getReturnedRows() {
		return returnedRows;
	}

	public void setReturnedRows(long returnedRows) {
		this.returnedRows = returnedRows;
	}

	public String[][] getRowValues() {
		return rowValues;
	}

	public void setRowValues(String[][] rowValues) {
		this.rowValues = rowValues;
	}
}
