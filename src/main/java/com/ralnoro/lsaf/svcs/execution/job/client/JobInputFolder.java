package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A folder given to a job, with or without its subfolders.
 */
public class JobInputFolder extends JobInput {

	private static final long serialVersionUID = 1L;

	private boolean includeSubfolders;

	public JobInputFolder(String path) {
		this(path, false);
	}

	public JobInputFolder(String path, boolean includeSubfolders) {
		super(path);
		this.includeSubfolders = includeSubfolders;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}
}
