package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A file given to a job, with an optional version.
 */
public class JobInputFile extends JobInput {

	private static final long serialVersionUID = 1L;

	private String version;

	public JobInputFile(String path) {
		this(path, null);
	}

	public JobInputFile(String path, String version) {
		super(path);
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
