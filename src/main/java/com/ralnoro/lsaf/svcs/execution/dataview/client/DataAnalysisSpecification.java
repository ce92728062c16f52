package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;
import java.util.List;

/**
 * The columns to analyze, with their measures, and the query that selects the rows.
 */
public class DataAnalysisSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AnalysisSpecification> columnMeasures;
	private String query;

	public DataAnalysisSpecification() {
	}

	public List<AnalysisSpecification> getColumnMeasures() {
		return columnMeasures;
	}

	public void setColumnMeasures(List<AnalysisSpecification> columnMeasures) {
		this.columnMeasures = columnMeasures;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
