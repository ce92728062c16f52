package com.ralnoro.lsaf.svcs.execution.job.client;

/**
 * A workspace file recorded in a job manifest.
 */
public class JobManifestWorkspaceFile extends JobManifestFile {

	private static final long serialVersionUID = 1L;

	private String workspaceId;

	public JobManifestWorkspaceFile() {
	}

	public JobManifestWorkspaceFile(JobManifestWorkspaceFile other) {
		super(other);
		this.workspaceId = other.workspaceId;
	}

	/**
	 * A workspace file has no repository id.
	 */
	@Override
	public String getId() {
		return null;
	}

	/**
	 * A workspace file has no repository version.
	 */
	@Override
	public String getVersion() {
		return null;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}
}
