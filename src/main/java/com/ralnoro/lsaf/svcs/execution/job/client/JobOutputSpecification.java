/*
 * Describes how files written by a job are versioned: whether new files become versionable, which
 * version type applies, and an optional custom version string. Instances are built empty, from the
 * three values, or copied from another instance. Equality and hashing cover exactly those three
 * fields, so two specifications with the same settings compare equal.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;

import java.io.Serializable;

public class JobOutputSpecification implements Serializable{
	private static final long serialVersionUID = -6585706190224286471L;
	private boolean enableVersioningOnNewFiles;
	/**
	 * New instances default to a major version; the three-argument constructor overwrites this
	 * default, even with null.
	 */
	private VersionType versionType = VersionType.MAJOR;
	private String customVersion;
	
	public JobOutputSpecification() {
	}
	
	public JobOutputSpecification(boolean enableVersioningOnNewFiles, VersionType versionType, String customVersion) {
		this.enableVersioningOnNewFiles = enableVersioningOnNewFiles;
		this.versionType = versionType;
		this.customVersion = customVersion;
	}
	
	/**
	 * Copies the three values through the getters; a null argument throws NullPointerException.
	 */
	public JobOutputSpecification(JobOutputSpecification outputSpecification) {
		enableVersioningOnNewFiles = outputSpecification.isEnableVersioningOnNewFiles();
		versionType = outputSpecification.getVersionType();
		customVersion = outputSpecification.getCustomVersion();
	}
	
	/**
	 * Indicates if newly created files (as part of the job output) should be versionable
	 * 
	 * @return <code>true</code> if newly created files should be versionable, <code>false</code> otherwise.
	 */
	public boolean isEnableVersioningOnNewFiles() {
		return enableVersioningOnNewFiles;
	}

	/**
	 * Specify if newly created files (as part of the job output) should be versionable
	 * 
	 * @param enableVersioningOnNewFiles <code>true</code> if newly created files should be versionable, <code>false</code> otherwise.
	 */
	public void setEnableVersioningOnNewFiles(boolean enableVersioningOnNewFiles) {
		this.enableVersioningOnNewFiles = enableVersioningOnNewFiles;
	}

	public VersionType getVersionType() {
		return versionType;
	}

	public void setVersionType(VersionType versionType) {
		this.versionType = versionType;
	}

	public String getCustomVersion() {
		return customVersion;
	}

	public void setCustomVersion(String customVersion) {
		this.customVersion = customVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((customVersion == null) ? 0 : customVersion.hashCode());
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (enableVersioningOnNewFiles ? 1231 : 1237);
		result = prime * result + ((versionType == null) ? 0 : versionType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact classes are compared, an instance of a subclass never equals a plain
		// JobOutputSpecification, even when all three values match.
		if (getClass() != obj.getClass())
			return false;
		JobOutputSpecification other = (JobOutputSpecification) obj;
		if (customVersion == null) {
			if (other.customVersion != null)
				return false;
		} else if (!customVersion.equals(other.customVersion))
			return false;
		if (enableVersioningOnNewFiles != other.enableVersioningOnNewFiles)
			return false;
		// Enum constants are unique, so reference comparison is correct here, and two null types
		// compare equal.
		if (versionType != other.versionType)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "JobOutputSpecification [enableVersioningOnNewFiles=" + enableVersioningOnNewFiles + ", versionType="
				+ versionType + ", customVersion=" + customVersion + "]";
	}
}
