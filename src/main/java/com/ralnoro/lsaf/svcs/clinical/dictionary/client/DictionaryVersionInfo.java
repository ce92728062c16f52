package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * The version of a dictionary: the id of the version, its version label and whether it is the published version,
 * the checked out working copy or a version in progress.
 */
public class DictionaryVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DictionaryVersionType { PUBLISHED, CHECKEDOUT, INPROGRESS }

	private String versionId;
	private String version;
	private DictionaryVersionType type;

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

	public DictionaryVersionType getType() {
		return type;
	}

	public void setType(DictionaryVersionType type) {
		this.type = type;
	}
}
