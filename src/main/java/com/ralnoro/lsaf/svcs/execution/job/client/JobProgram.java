package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A program run by a job, by path and optional version.
 */
public class JobProgram implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String version;

	public JobProgram(String path) {
		this(path, null);
	}

	public JobProgram(String path, String version) {
		this.path = path;
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}
}
