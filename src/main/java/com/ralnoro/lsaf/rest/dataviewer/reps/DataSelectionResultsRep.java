package com.ralnoro.lsaf.rest.dataviewer.reps;

import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSelectionResults;

import java.util.List;
import java.util.Map;

public class DataSelectionResultsRep {

	private int _start;
	private long _limit;
	private long _count;
	private String[][] _rowValues;
	private List<? extends Map<String, String>> _values;

	public DataSelectionResultsRep() {
	}

	/**
	 * Copies the rows read and the number of rows the data file has.
	 */
	public void toDataSelectionResultsRep(DataSelectionResults results) {
		_rowValues = results.getRowValues();
		_count = results.getAvailableRows();
	}

	public int getStart() {
		return _start;
	}

	public void setStart(int start) {
		_start = start;
	}

	public long getLimit() {
		return _limit;
	}

	public void setLimit(long limit) {
		_limit = limit;
	}

	public long getCount() {
		return _count;
	}

	public void setCount(long count) {
		_count = count;
	}

	public String[][] getRowValues() {
		return _rowValues;
	}

	/**
	 * @return the rows as maps of column name to value, each with its row number under "__rowIdx"
	 */
	public List<? extends Map<String, String>> getValues() {
		return _values;
	}

	public void setValues(List<? extends Map<String, String>> values) {
		_values = values;
	}
}
