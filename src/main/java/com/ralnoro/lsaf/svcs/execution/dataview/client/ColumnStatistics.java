/*
 * A mutable, serializable bean holding one column's name, its minimum, maximum and mean as text,
 * and a list of value frequencies. Accessors read and write fields directly.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;
import java.util.List;

/**
 * Statistics of a column: minimum, maximum, mean and value frequencies.
 */
public class ColumnStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The minimum, maximum and mean are strings, so a reader must parse them before comparing or
	 * computing with them.
	 */
	private String minValue;
	private String maxValue;
	private String meanValue;
	/**
	 * Stored and returned by reference, and null until set.
	 */
	private List<ColumnFrequency> valueFrequences;

	public ColumnStatistics() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMeanValue() {
		return meanValue;
	}

	public void setMeanValue(String meanValue) {
		this.meanValue = meanValue;
	}

	public List<ColumnFrequency> getValueFrequences() {
		return valueFrequences;
	}

	public void setValueFrequences(List<ColumnFrequency> valueFrequences) {
		this.valueFrequences = valueFrequences;
	}
}
