package com.ralnoro.hls.job;

import java.io.Serializable;

/**
 * Identifies a job file: its path, its version and whether it lives in the workspace or the
 * repository.
 */
public class JobDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Where a job file lives.
	 */
	public enum Tree {
		WORKSPACE,
		REPOSITORY
	}

	private final String path;
	private final String version;
	private Tree tree;

	public JobDescriptor(String path, String version) {
		this.path = path;
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return the version of a repository job, or null
	 */
	public String getVersion() {
		return version;
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}
}
