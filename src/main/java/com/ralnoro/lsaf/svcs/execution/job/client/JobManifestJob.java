/*
 * Keeps the owner, the run-as-owner flag and the description of a job run's job file, on top of
 * what JobManifestFileRef holds, with setters for each and a copy constructor.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * The job file of a job run, with its owner, as recorded in a job manifest.
 */
public class JobManifestJob extends JobManifestFileRef {

	private static final long serialVersionUID = 1L;

	private String owner;
	private boolean runAsOwner;
	private String description;

	public JobManifestJob() {
	}

	/**
	 * Lets the superclass copy its own fields first, then copies the three fields kept here;
	 * strings and a boolean leave nothing shared that can change.
	 */
	public JobManifestJob(JobManifestJob other) {
		super(other);
		this.owner = other.owner;
		this.runAsOwner = other.runAsOwner;
		this.description = other.description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isRunAsOwner() {
		return runAsOwner;
	}

	public void setRunAsOwner(boolean runAsOwner) {
		this.runAsOwner = runAsOwner;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
