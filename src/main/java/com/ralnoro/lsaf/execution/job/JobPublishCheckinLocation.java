/*
 * Holds a check-in location path and whether its sub folders are included, as a serializable
 * value. The one-argument constructor leaves includeSubfolders false. No equals or hashCode is
 * defined, so two instances with the same values are still distinct.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * A location whose outputs a published job checks in, by default without its sub folders.
 */
public class JobPublishCheckinLocation implements Serializable {

	private static final long serialVersionUID = -551380793494093412L;

	private final String path;
	private boolean includeSubfolders;

	public JobPublishCheckinLocation(String path) {
		this.path = path;
	}

	public JobPublishCheckinLocation(String path, boolean includeSubfolders) {
		this.path = path;
		this.includeSubfolders = includeSubfolders;
	}

	public String getPath() {
		return path;
	}

	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	@Override
	public String toString() {
		return "JobPublishCheckinLocation [path=" + path + ", includeSubfolders=" + includeSubfolders + "]";
	}
}
