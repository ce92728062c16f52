package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import java.io.Serializable;

/**
 * A data set written by the export of TLFs or their analysis results.
 */
public class TlfDataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	public TlfDataSet(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
