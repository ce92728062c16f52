package com.ralnoro.lsaf.svcs.execution.dataview.client;

/**
 * The description of a column of a data set as the data viewer reads it.
 */
public class ColumnInformation extends SasColumnInformation {

	private static final long serialVersionUID = 1L;

	public ColumnInformation() {
	}
}
