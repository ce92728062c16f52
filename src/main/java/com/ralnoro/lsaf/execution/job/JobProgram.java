package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * A program run by a job; a null version means the latest version.
 */
public class JobProgram implements Serializable {

	private static final long serialVersionUID = -4139353531883390845L;

	private final String path;
	private String version;

	public JobProgram(String path) {
		this.path = path;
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

	@Override
	public String toString() {
		return "JobProgram [path=" + path + ", version=" + version + "]";
	}
}
