package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

/**
 * A program (task) of a job run as recorded in its manifest: whether it ran, its return code and whether it failed.
 */
public class ManifestTask extends ManifestFile {

	private static final long serialVersionUID = 1L;

	private int sasSYSCC;
	private boolean didRun;
	private boolean failed;
	private String info;

	/**
	 * For a task that has no submission to report on.
	 */
	public ManifestTask(Resource resource, boolean didRun) {
		super(resource);
		this.didRun = didRun;
	}

	public ManifestTask(Resource resource, int sasSYSCC, boolean didRun, boolean failed, String info) {
		super(resource);
		this.sasSYSCC = sasSYSCC;
		this.didRun = didRun;
		this.failed = failed;
		this.info = info;
	}

	public ManifestTask(Resource resource, int sasSYSCC, boolean didRun, boolean failed, String info, FileValidity fileValidity) {
		this(resource, sasSYSCC, didRun, failed, info);
		setFileValidity(fileValidity);
	}

	public int getSasSYSCC() {
		return sasSYSCC;
	}

	public boolean isDidRun() {
		return didRun;
	}

	public boolean isFailed() {
		return failed;
	}

	public String getInfo() {
		return info;
	}
}
