package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * The version of a data standard: the id of the version, its version label and whether it is the published version,
 * the checked out working copy or a version in progress.
 */
public class StandardVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum StandardVersionType { PUBLISHED, CHECKEDOUT, INPROGRESS }

	private String versionId;
	private String version;
	private StandardVersionType type;

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public StandardVersionType getType() {
		return type;
	}

	public void setType(StandardVersionType type) {
		this.type = type;
	}
}
