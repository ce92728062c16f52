package com.ralnoro.lsaf.execution.job;

/**
 * A folder set up before a published job runs.
 */
public class JobPublishSetupFolder extends JobPublishSetupItem {

	private static final long serialVersionUID = -104693528361722350L;

	private final boolean includeFiles;
	private final boolean includeSubfolders;

	/**
	 * The folder with its files and without its sub folders.
	 */
	public JobPublishSetupFolder(String path) {
		this(path, true, false);
	}

	public JobPublishSetupFolder(String path, boolean includeFiles, boolean includeSubfolders) {
		super(path);
		this.includeFiles = includeFiles;
		this.includeSubfolders = includeSubfolders;
	}

	public boolean isIncludeFiles() {
		return includeFiles;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	@Override
	public String toString() {
		return "JobPublishSetupFolder [path=" + getPath() + ", includeFiles=" + includeFiles + ", includeSubfolders=" + includeSubfolders + "]";
	}
}
