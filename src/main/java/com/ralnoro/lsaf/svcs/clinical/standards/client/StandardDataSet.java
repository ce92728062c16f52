package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * A data set written by the export of a data standard.
 */
public class StandardDataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	public StandardDataSet(String path) {
		this.path = path;
	}

	/**
	 * @return the path of the data set file
	 */
	public String getPath() {
		return path;
	}
}
