package com.ralnoro.lsaf.rest.dataviewer.reps;

import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnStatistics;

import java.util.List;

public class DataStatisticsRep {

	private List<ColumnStatistics> _columns;

	public DataStatisticsRep() {
	}

	/**
	 * Holds the statistics of each column of the data file.
	 */
	public void toDataStatisticsRep(List<ColumnStatistics> statistics) {
		_columns = statistics;
	}

	public List<ColumnStatistics> getColumns() {
		return _columns;
	}
}
