/*
 * Holds a folder path given to a job and whether its sub folders go with it. The one-argument
 * constructor leaves includeSubfolders at its default of false.
 */
package com.ralnoro.lsaf.execution.job;

/**
 * A folder given to a job, by default without its sub folders.
 */
public class JobInputFolder extends JobInput {

	private static final long serialVersionUID = -2661428144944176707L;

	private boolean includeSubfolders;

	public JobInputFolder(String path) {
		super(path);
	}

	public JobInputFolder(String path, boolean includeSubfolders) {
		super(path);
		this.includeSubfolders = includeSubfolders;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	@Override
	public String toString() {
		return "JobInputFolder [path=" + getPath() + ", includeSubfolders=" + includeSubfolders + "]";
	}
}
