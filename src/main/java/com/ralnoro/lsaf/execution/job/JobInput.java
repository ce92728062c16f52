package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * A file or folder given to a job as the value of a file or folder parameter.
 */
public abstract class JobInput implements Serializable {

	private static final long serialVersionUID = 666126264879807217L;

	private final String path;

	public JobInput(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
