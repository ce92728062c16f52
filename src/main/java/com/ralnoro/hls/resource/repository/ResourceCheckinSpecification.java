package com.ralnoro.hls.resource.repository;

import java.io.Serializable;

/**
 * Check-in options for an existing file: the comment, the version type and, for a CUSTOM
 * version type, the version label.
 */
public class ResourceCheckinSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String comment;
	private final VersionType versionType;
	private final String customVersion;

	/**
	 * Leaves the version type unset, so the service applies its default.
	 */
	public ResourceCheckinSpecification(String comment) {
		this(comment, null, null);
	}

	public ResourceCheckinSpecification(String comment, VersionType versionType, String customVersion) {
		this.comment = comment;
		this.versionType = versionType;
		this.customVersion = customVersion;
	}

	public String getComment() {
		return comment;
	}

	public VersionType getVersionType() {
		return versionType;
	}

	public String getCustomVersion() {
		return customVersion;
	}

	@Override
	public String toString() {
		return "ResourceCheckinSpecification [comment=" + comment + ", versionType=" + versionType
				+ ", customVersion=" + customVersion + "]";
	}
}
