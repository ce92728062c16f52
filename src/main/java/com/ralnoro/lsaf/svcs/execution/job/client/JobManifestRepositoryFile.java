package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A repository file recorded in a job manifest, with its id and version.
 */
public class JobManifestRepositoryFile extends JobManifestFile {

	private static final long serialVersionUID = 1L;

	private String id;
	private String version;

	public JobManifestRepositoryFile() {
	}

	public JobManifestRepositoryFile(JobManifestRepositoryFile other) {
		super(other);
		this.id = other.id;
		this.version = other.version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
