package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;
import java.util.Set;

/**
 * This class is used to provide a description of analysis measures to be returned when column details are requested from the
 * data view service.
 *
 */
public class ColumnAnalysisSpecification implements Serializable {
	private static final long serialVersionUID = 4002647459624661703L;

	private String columnName;
	private Set<String> analysisMeasures;
	/**
	 * freqStartRow and freqEndRow are 0 when unset. Per the service docs, setting them replaces
	 * the default range of 20 frequencies.
	 */
	private long freqStartRow;
	private long freqEndRow;
	/**
	 * False unless set, so a column is treated as non-numeric by default.
	 */
	private boolean numericType = false;
	private String format;

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the analysisMeasures
	 */
	public Set<String> getAnalysisMeasures() {
		return analysisMeasures;
	}

	/**
	 * @param analysisMeasures the analysisMeasures to set
	 */
	public void setAnalysisMeasures(Set<String> analysisMeasures) {
		// Stores the given set itself, so later changes by the caller show through, and null is
		// accepted.
		this.analysisMeasures = analysisMeasures;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return the freqStartRow
	 */
	public long getFreqStartRow() {
		return freqStartRow;
	}

	/**
	 * @param freqStartRow the freqStartRow to set
	 */
	public void setFreqStartRow(long freqStartRow) {
		this.freqStartRow = freqStartRow;
	}

	/**
	 * @return the freqEndRow
	 */
	public long getFreqEndRow() {
		return freqEndRow;
	}

	/**
	 * @param freqEndRow the freqEndRow to set
	 */
	public void setFreqEndRow(long freqEndRow) {
		this.freqEndRow = freqEndRow;
	}

	/**
	 * @return the numericType
	 */
	public boolean isNumericType() {
		return numericType;
	}

	/**
	 * @param numericType the numericType to set
	 */
	public void setNumericType(boolean numericType) {
		this.numericType = numericType;
	}
}
