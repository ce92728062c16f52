package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A file or folder given to a job as the value of a parameter.
 */
public abstract class JobInput implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	protected JobInput(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
