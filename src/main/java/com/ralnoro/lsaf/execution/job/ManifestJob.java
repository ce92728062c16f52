/*
 * Holds the job-file entry of a manifest. The wrapped file goes to ManifestFileRef, and the owner,
 * run-as-owner flag and description are final fields set once in the constructor.
 */
package com.ralnoro.lsaf.execution.job;

/**
 * The job file of a job manifest, with the job's owner and description.
 */
public class ManifestJob extends ManifestFileRef {

	private static final long serialVersionUID = -2614469248781827576L;

	private final String owner;
	private final boolean runAsOwner;
	private final String description;

	public ManifestJob(ManifestFile file, String owner, boolean runAsOwner, String description) {
		super(file);
		this.owner = owner;
		this.runAsOwner = runAsOwner;
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isRunAsOwner() {
		return runAsOwner;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// The run-as-owner flag and the description are left out, so two jobs that differ only in
		// those print alike.
		return "ManifestJob [file=" + super.toString() + ", owner=" + owner + "]";
	}
}
