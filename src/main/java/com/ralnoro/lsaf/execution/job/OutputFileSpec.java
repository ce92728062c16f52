/*
 * Mutable settings for files a job writes: whether versioning is enabled for new files, the
 * version type and an optional custom version string. Defaults are versioning off, MAJOR and no
 * custom version. Each constructor overrides a prefix of these, and setters can change any of them
 * later. Equality and hashing cover all three fields.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.content.repository.VersionType;

import java.io.Serializable;

public class OutputFileSpec implements Serializable {
	private static final long serialVersionUID = -6585706190224286471L;
	private boolean enableVersioningForNewFiles = false;
	private VersionType versionType = VersionType.MAJOR;
	private String customVersion;

	public OutputFileSpec() {
	}

	public OutputFileSpec(boolean enableVersioningForNewFiles) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	/**
	 * Passing null here replaces the MAJOR default with null rather than keeping it.
	 */
	public OutputFileSpec(boolean enableVersioningForNewFiles, VersionType versionType) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.versionType = versionType;
	}

	public OutputFileSpec(boolean enableVersioningForNewFiles, VersionType versionType, String customVersion) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
		this.versionType = versionType;
		this.customVersion = customVersion;
	}

	public boolean isEnableVersioningForNewFiles() {
		return this.enableVersioningForNewFiles;
	}

	public void setEnableVersioningForNewFiles(boolean enableVersioningForNewFiles) {
		this.enableVersioningForNewFiles = enableVersioningForNewFiles;
	}

	public VersionType getVersionType() {
		return this.versionType;
	}

	public void setVersionType(VersionType versionType) {
		this.versionType = versionType;
	}

	public String getCustomVersion() {
		return this.customVersion;
	}

	public void setCustomVersion(String customVersion) {
		this.customVersion = customVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.customVersion == null) ? 0 : this.customVersion.hashCode());
		// The boolean contributes 1231 or 1237, the same values Boolean.hashCode uses. For a
		// default instance the fold reaches 31*(31*1+0)+1237 = 2198 before the version type is
		// added. Because enum hashCode is identity-based, the final value can differ between JVM
		// runs.
		result = prime * result + (this.enableVersioningForNewFiles ? 1231 : 1237);
		result = prime * result + ((this.versionType == null) ? 0 : this.versionType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OutputFileSpec other = (OutputFileSpec) obj;
		if (this.customVersion == null) {
			if (other.customVersion != null)
				return false;
		} else {
			if (!this.customVersion.equals(other.customVersion)) {
				return false;
			}
		}
		if (this.enableVersioningForNewFiles != other.enableVersioningForNewFiles)
			return false;
		// Enum constants are singletons, so reference comparison is enough, and it treats two null
		// types as equal.
		if (this.versionType != other.versionType) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "OutputFileSpec [enableVersioningForNewFiles=" + this.enableVersioningForNewFiles + ", versionType=" + this.versionType + ", customVersion=" + this.customVersion + "]";
	}
}
