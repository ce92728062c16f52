/*
 * Gives a folder published with a job as the folder form of JobPublishSetupItem, with separate
 * flags, fixed at construction, for its files and its subfolders.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A folder published with a job: its files, its subfolders, or both.
 */
public class JobPublishSetupFolder implements JobPublishSetupItem {

	private static final long serialVersionUID = 1L;

	private String path;
	private boolean includeFiles;
	private boolean includeSubfolders;

	/**
	 * The path-only form includes the folder's files but not its subfolders.
	 */
	public JobPublishSetupFolder(String path) {
		this(path, true, false);
	}

	public JobPublishSetupFolder(String path, boolean includeFiles, boolean includeSubfolders) {
		this.path = path;
		this.includeFiles = includeFiles;
		this.includeSubfolders = includeSubfolders;
	}

	public String getPath() {
		return path;
	}

	public boolean isIncludeFiles() {
		return includeFiles;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}
}
