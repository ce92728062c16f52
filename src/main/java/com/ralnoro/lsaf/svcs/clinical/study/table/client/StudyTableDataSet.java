package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import java.io.Serializable;

/**
 * A data set written by the export of study tables.
 */
public class StudyTableDataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	public StudyTableDataSet(String path) {
		this.path = path;
	}

	/**
	 * @return the path of the data set file
	 */
	public String getPath() {
		return path;
	}
}
