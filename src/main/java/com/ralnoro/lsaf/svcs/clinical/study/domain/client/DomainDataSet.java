package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import java.io.Serializable;

/**
 * A data set written by the export of study domains.
 */
public class DomainDataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;

	public DomainDataSet(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
