package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A log or results file written by the engine that ran a job, as recorded in a job manifest.
 */
public class JobManifestSystemFile extends JobManifestFileRef {

	private static final long serialVersionUID = 1L;

	/**
	 * The engine that wrote the file.
	 */
	public enum Type {
		SAS, R
	}

	private Type type;

	public JobManifestSystemFile() {
	}

	public JobManifestSystemFile(JobManifestSystemFile other) {
		super(other);
		this.type = other.type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
