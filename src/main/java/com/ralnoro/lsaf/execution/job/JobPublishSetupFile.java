package com.ralnoro.lsaf.execution.job;

/**
 * A file set up before a published job runs; a null version means the latest version.
 */
public class JobPublishSetupFile extends JobPublishSetupItem {

	private static final long serialVersionUID = -4330512097129126720L;

	private String version;

	public JobPublishSetupFile(String path) {
		super(path);
	}

	public JobPublishSetupFile(String path, String version) {
		super(path);
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "JobPublishSetupFile [path=" + getPath() + ", version=" + version + "]";
	}
}
