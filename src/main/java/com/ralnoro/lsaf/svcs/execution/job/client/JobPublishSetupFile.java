/*
 * Gives the path and optional version of one file published with a job, fixed at construction, as
 * the file form of JobPublishSetupItem.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A file published with a job, with an optional version.
 */
public class JobPublishSetupFile implements JobPublishSetupItem {

	private static final long serialVersionUID = 1L;

	private String path;
	private String version;

	/**
	 * Stores a null version when none is given.
	 */
	public JobPublishSetupFile(String path) {
		this(path, null);
	}

	public JobPublishSetupFile(String path, String version) {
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
