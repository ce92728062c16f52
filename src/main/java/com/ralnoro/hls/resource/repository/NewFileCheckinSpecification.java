/*
 * Holds the check-in options for a new file: whether versioning is on, which kind of version to
 * create, an optional custom version value and an optional comment. The defaults are versioning
 * enabled, a MAJOR version type, and no custom value or comment. Each longer constructor overrides
 * one more of these, in that order.
 */
package com.ralnoro.hls.resource.repository;

import java.io.Serializable;

public class NewFileCheckinSpecification implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean enableVersioning = true;

	private VersionType versionType = VersionType.MAJOR;

	private String customVersionValue;

	/**
	 * Has no setter, so it can only be set through the four-argument constructor.
	 */
	private String comment = null;

	public NewFileCheckinSpecification() {

	}

	public NewFileCheckinSpecification(boolean enableVersioning) {
		this.enableVersioning = enableVersioning;
	}

	public NewFileCheckinSpecification(boolean enableVersioningForNewFiles,
			VersionType versionType) {
		this.enableVersioning = enableVersioningForNewFiles;
		this.versionType = versionType;
	}

	public NewFileCheckinSpecification(boolean enableVersioningForNewFiles,
			VersionType versionType, String customVersionValue) {
		this.enableVersioning = enableVersioningForNewFiles;
		this.versionType = versionType;
		this.customVersionValue = customVersionValue;
	}

	public NewFileCheckinSpecification(boolean enableVersioningForNewFiles,
			VersionType versionType, String customVersionValue, String comment) {
		this.enableVersioning = enableVersioningForNewFiles;
		this.versionType = versionType;
		this.customVersionValue = customVersionValue;
		this.comment = comment;
	}

	public boolean isEnableVersioning() {
		return enableVersioning;
	}

	public void setEnableVersioning(boolean enableVersioning) {
		this.enableVersioning = enableVersioning;
	}

	public VersionType getVersionType() {
		return versionType;
	}

	public void setVersionType(VersionType versionType) {
		this.versionType = versionType;
	}

	public String getCustomVersionValue() {
		return customVersionValue;
	}

	public void setCustomVersionValue(String customVersionValue) {
		this.customVersionValue = customVersionValue;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Begins with Object.toString's class name and hash, then adds one line per setting. The
		// comment is not printed.
		sb.append(super.toString());
		sb.append("\nEnable Versioning: " + isEnableVersioning());
		// Calls name(), so a null versionType makes toString throw NullPointerException.
		sb.append("\nVersionType: " + getVersionType().name());
		sb.append("\nCustom Version: " + getCustomVersionValue());
		return sb.toString();
	}

}
