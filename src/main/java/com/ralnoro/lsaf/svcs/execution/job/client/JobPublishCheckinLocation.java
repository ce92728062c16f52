/*
 * Names a check-in target for a published job's outputs: a path and whether its subfolders are
 * included, both fixed at construction.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A location the outputs of a published job are checked in to.
 */
public class JobPublishCheckinLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private boolean includeSubfolders;

	/**
	 * The path-only form leaves subfolders out.
	 */
	public JobPublishCheckinLocation(String path) {
		this(path, false);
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
}
