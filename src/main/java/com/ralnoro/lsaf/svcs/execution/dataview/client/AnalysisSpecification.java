/*
 * A mutable, serializable bean that pairs a column name with an array of measure names and a
 * format. Each accessor reads or writes one field directly, with no checks.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * The measures (FREQ, MIN, MAX, MEAN) to compute for one column.
 */
public class AnalysisSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	/**
	 * The setter keeps and the getter returns this same array, so edits by either side show
	 * through.
	 */
	private String[] analysisMeasures;
	private String format;

	public AnalysisSpecification() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String[] getAnalysisMeasures() {
		return analysisMeasures;
	}

	public void setAnalysisMeasures(String[] analysisMeasures) {
		this.analysisMeasures = analysisMeasures;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
