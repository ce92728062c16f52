package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A file outside the repository and workspaces that a job program read or wrote, as recorded in a job manifest.
 */
public class JobManifestExternalReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String location;
	private String name;
	private String referencingProgram;

	public JobManifestExternalReference() {
	}

	public JobManifestExternalReference(JobManifestExternalReference other) {
		this.location = other.location;
		this.name = other.name;
		this.referencingProgram = other.referencingProgram;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReferencingProgram() {
		return referencingProgram;
	}

	public void setReferencingProgram(String referencingProgram) {
		this.referencingProgram = referencingProgram;
	}
}
