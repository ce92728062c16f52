/*
 * A mutable, serializable pair of a value, kept as text, and its count. The accessors read and
 * write the fields directly.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * How often a value occurs in a column.
 */
public class ColumnFrequency implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private long frequency;

	public ColumnFrequency() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getFrequency() {
		return frequency;
	}

	public void setFrequency(long frequency) {
		this.frequency = frequency;
	}
}
