/*
 * A mutable, serializable bean describing one column by name, label, type, length and a variable
 * number. Each accessor reads or writes one field directly, with no checks.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * The description of a column of a data set common to all engines.
 */
public class BaseColumnInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String type;
	/**
	 * Defaults to 0 until set, as does varNum, so a 0 cannot be told apart from a real zero.
	 */
	private long length;
	private int varNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getVarNum() {
		return varNum;
	}

	public void setVarNum(int varNum) {
		this.varNum = varNum;
	}
}
