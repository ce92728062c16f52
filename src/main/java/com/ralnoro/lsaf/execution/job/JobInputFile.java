package com.ralnoro.lsaf.execution.job;

/**
 * A file given to a job; a null version means the latest version.
 */
public class JobInputFile extends JobInput {

	private static final long serialVersionUID = -2903238405640246685L;

	private String version;

	public JobInputFile(String path) {
		super(path);
	}

	public JobInputFile(String path, String version) {
		super(path);
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "JobInputFile [path=" + getPath() + ", version=" + version + "]";
	}
}
